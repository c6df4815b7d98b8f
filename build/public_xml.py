#!/usr/bin/env python3
"""Writes values/public.xml so that each resource res/ defines keeps the id R.java gives it.

Usage: public_xml.py R.java res-dir out-file
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'static final int (\w+) = (-?\d+);', line)
    if m and kind:
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff

defined = {}  # (type, R name) -> resource name
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer', 'drawable': 'drawable'}
for folder in sorted(os.listdir(res_dir)) if os.path.isdir(res_dir) else []:
    kind = folder.split('-')[0]
    path = os.path.join(res_dir, folder)
    for name in sorted(os.listdir(path)):
        if kind == 'values':
            for el in ET.parse(os.path.join(path, name)).getroot():
                t = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                if t and el.get('name') and t != 'id':
                    defined[(t, el.get('name').replace('.', '_'))] = el.get('name')
        else:
            base = name.split('.')[0]
            defined[(kind, base)] = base

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (t, rname), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if t == 'id':
        lines.append('    <item type="id" name="%s"/>' % rname)
        lines.append('    <public type="id" name="%s" id="0x%08x"/>' % (rname, value))
    elif (t, rname) in defined:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, defined[(t, rname)], value))
lines.append('</resources>')
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'w', encoding='utf-8') as f:
    f.write('\n'.join(lines) + '\n')
