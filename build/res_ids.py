#!/usr/bin/env python3
"""Build step: gives aapt the resource ids that R.java holds, and checks aapt's R.txt against them.

  res_ids.py prepare   copies src/main/res to target/res, adding values/public.xml (every resource
                       that res defines, at R.java's id) and values/ids.xml (every R.id name)
  res_ids.py check     compares target/R.txt with R.java; exits 1 on any difference
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

RJAVA = "src/main/java/com/dorvonex/R.java"
RES, OUT = "src/main/res", "target/res"
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
               "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
               "plurals": "plurals", "attr": "attr", "drawable": "drawable"}


def r_java():
    ids, kind = {}, None
    for line in open(RJAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined():
    found = set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            for el in ET.parse(path).getroot():
                if el.tag == "item" and el.get("type"):
                    found.add((el.get("type"), el.get("name")))
                elif el.tag == "declare-styleable":
                    found.update(("attr", a.get("name")) for a in el if a.get("format") or len(a))
                elif el.tag in VALUE_TYPES:
                    found.add((VALUE_TYPES[el.tag], el.get("name")))
    return found


def prepare():
    ids = r_java()
    shutil.rmtree(OUT, ignore_errors=True)
    shutil.copytree(RES, OUT)
    own = defined()
    lines, missing = [], []
    for kind, name in sorted(own):
        key = (kind, name.replace(".", "_"))
        if key not in ids:
            missing.append("%s/%s" % (kind, name))
            continue
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
    view_ids = sorted(n for (k, n) in ids if k == "id" and ("id", n) not in own)
    for name in view_ids:
        lines.append('  <public type="id" name="%s" id="0x%08x"/>' % (name, ids[("id", name)]))
    if missing:
        sys.exit("resources that R.java lacks: " + ", ".join(missing))
    with open(os.path.join(OUT, "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))
    with open(os.path.join(OUT, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join('  <item type="id" name="%s"/>' % n for n in view_ids))


def check():
    ids, wrong = r_java(), []
    for line in open("target/R.txt"):
        kind_, kind, name, value = line.split(None, 3)
        if kind_ != "int":
            continue
        if ids.get((kind, name)) != int(value, 0):
            wrong.append("%s/%s aapt %s, R.java %s" % (kind, name, value.strip(), ids.get((kind, name))))
    if wrong:
        sys.exit("aapt's ids differ from R.java's:\n  " + "\n  ".join(wrong))


{"prepare": prepare, "check": check}[sys.argv[1]]()
