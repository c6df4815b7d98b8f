/*
 * Checks or unchecks a whole cart section from a header tap. The section's own flag is read and
 * flipped, and the same "0" or "1" is then copied onto every line in its items list, so a partly
 * checked section becomes wholly checked or wholly unchecked.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * A section header tap checks or unchecks the section and every line in it. The header's tag
 * is the section index (SectionedAdapter).
 */
class CartSectionClickListener implements View.OnClickListener
{
	final CartActivity activity;

	CartSectionClickListener(CartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		int index = (Integer) v.getTag();
		HashMap<String, Object> section = (HashMap<String, Object>) activity.sections.get(index);
		// A missing flag counts as unchecked, so the first tap checks every line.
		boolean isChecked = section.containsKey("checked") && section.get("checked").equals("1");
		String checked = isChecked ? "0" : "1";
		section.put("checked", checked);
		List<Object> items = (List<Object>) section.get("items");
		for (int i = 0; i < items.size(); ++i) {
			((HashMap<String, Object>) items.get(i)).put("checked", checked);
		}
		// The redraw and total come after all lines are set, so both see the whole section change.
		activity.sectionAdapter.notifyDataSetChanged();
		activity.updateTotal();
	}
}
