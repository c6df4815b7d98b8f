/*
 * Opens the account info screen from the mine fragment, passing the shown name and signature, the
 * address code and name as empty strings when null, the tail of the head image URL and a copy of
 * the rendered head image.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dravirel.products.sannong.activity.AccountInfoActivity;
import com.dravirel.util.FormatUtil;

class MineAccountInfoClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineAccountInfoClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, AccountInfoActivity.class);
        intent.putExtra("name", mine.nameTxvw.getText().toString());
        intent.putExtra("sign", mine.signTxvw.getText().toString());
        intent.putExtra("addrCode", (mine.addr == null ? "" : mine.addr));
        intent.putExtra("addr", (mine.addrCname == null ? "" : mine.addrCname));
        if (!FormatUtil.isEmpty(mine.headUrl)) {
            // Only the text after the last '=' is passed; e.g. 'x?id=abc' gives 'abc', and a URL
            // with no '=' is passed whole.
            int idx = mine.headUrl.lastIndexOf("=");
            intent.putExtra("mHeadRemoteUrl", mine.headUrl.substring(idx + 1));
        }
        mine.headImgimVw.setDrawingCacheEnabled(true);
        Bitmap headBitmap = mine.headImgimVw.getDrawingCache();
        if (headBitmap != null && mine.headUrl != null)
            intent.putExtra("header", headBitmap.copy(headBitmap.getConfig(), false));
        mine.headImgimVw.setDrawingCacheEnabled(false);

        mine.startActivity(intent);
    }
}
