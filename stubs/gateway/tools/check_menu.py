#!/usr/bin/env python3
"""Stand-in for the vendor's gateway, which can't be had here: checks content/menu.json.

Checks what the app's parsers need (DivisionParser, MenuItemParser, the *JsonAdapter classes):
required keys and their JSON types per child class, date formats, and that every file / thumb /
icon / background path is a file in content/ (so files2.php lists it as a `to`).
Exits non-zero on a problem.   python3 stubs/gateway/tools/check_menu.py
"""
import json
import os
import re
import sys
from datetime import datetime

CONTENT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "content")
problems = []
seen = {"paths": set(), "types": set()}

# content type of the parent -> (class, required {key: type}, optional {key: type}, path keys)
INT, STR, BOOL, LIST = int, str, bool, list
ITEM_BASE_OPT = {"tags": (str, type(None)), "filters": (list, type(None))}
CHILD = {
    "system_type_pdfs": ("PdfItem", {"pdf_id": INT, "name": STR, "file": STR, "toc": LIST, "actions": LIST},
                         {"thumb": STR, "content": STR}, ["file", "thumb"]),
    "system_type_video": ("VideoItem", {"video_id": INT, "name": STR, "file": STR}, {"thumb": STR}, ["file", "thumb"]),
    "system_type_images": ("ImageItem", {"image_id": INT, "name": STR, "file": STR},
                           {"private": BOOL, "image_web": STR}, ["file"]),
    "system_type_links": ("LinkItem", {"link_id": INT, "name": STR, "url": STR},
                          {"thumb": STR, "fixedWidth": INT, "fixed_height": INT}, ["thumb"]),
    "system_type_articles": ("NewsItem", {"item_id": INT, "pubdate": STR, "title": STR, "description": STR},
                             {"link": STR, "extra": STR, "file": STR}, ["file"]),
    "system_type_items": ("ProductItem", {"id": INT, "header_values": LIST, "background_type": STR,
                                          "videos": LIST, "images": LIST},
                          {"design_size": INT, "background": (str, type(None)), "icons": LIST}, []),
    "system_type_files": ("FileItem", {"file_id": INT, "name": STR, "file": STR, "mimetype": STR}, {}, ["file"]),
}
CHILD["system_type_rss"] = CHILD["system_type_articles"]
CHILD["system_type_pdf"] = CHILD["system_type_pdfs"]


def problem(where, text):
    problems.append("%s: %s" % (where, text))


def check_path(where, path):
    if not path:
        return
    seen["paths"].add(path)
    if not os.path.isfile(os.path.join(CONTENT, path)):
        problem(where, "file %r is not in content/" % path)


def check_keys(where, obj, required, optional):
    for k, t in required.items():
        if k not in obj:
            problem(where, "missing %s" % k)
        elif not isinstance(obj[k], t) or (t is int and isinstance(obj[k], bool)):
            problem(where, "%s should be %s" % (k, t))
    for k, t in optional.items():
        if k in obj and not isinstance(obj[k], t):
            problem(where, "%s should be %s" % (k, t))


def check_child(where, obj, parent_type):
    cls, required, optional, paths = CHILD[parent_type]
    where = "%s %s" % (where, cls)
    check_keys(where, obj, required, dict(optional, **ITEM_BASE_OPT))
    for k in paths:
        if isinstance(obj.get(k), str):
            check_path(where, obj[k])
    if cls == "NewsItem":
        try:
            datetime.strptime(obj.get("pubdate", ""), "%Y-%m-%d %H:%M:%S")
        except ValueError:
            problem(where, "pubdate not yyyy-MM-dd HH:mm:ss")
    if cls == "PdfItem":
        for t in obj.get("toc", []):
            check_keys(where + " toc", t, {"level": INT, "title": STR, "page": INT}, {})
    if cls == "ProductItem":
        for v in obj.get("videos", []):
            check_child(where + " video", v, "system_type_video")
        for i in obj.get("images", []):
            check_child(where + " image", i, "system_type_images")
        if not all(isinstance(row, list) and all(isinstance(c, str) for c in row) for row in obj["header_values"]):
            problem(where, "header_values must be a list of lists of strings")


def check_menu(obj, where="menu"):
    where = "%s/%s" % (where, obj.get("menu_id"))
    check_keys(where, obj, {"menu_id": INT, "parent_id": INT, "content_type": STR, "title": STR}, {
        "description": STR, "background": STR, "data": (list, dict), "icon": STR, "design_size": INT,
        "design_showtitle": BOOL, "design_dark": BOOL, "tags": STR})
    ctype = obj.get("content_type")
    seen["types"].add(ctype)
    for k in ("background", "icon", "image"):
        if isinstance(obj.get(k), str):
            check_path(where, obj[k])
    if ctype == "system_type_items":
        for h in obj.get("headers", []):
            check_keys(where + " header", h, {"id": INT, "title": STR, "type": STR, "searchable": BOOL, "display": BOOL}, {})
    data = obj.get("data", [])
    data = [data] if isinstance(data, dict) else data
    for child in data:
        if ctype in CHILD and child.get("content_type") is None:
            check_child(where, child, ctype)
            if ctype == "system_type_items" and len(child.get("header_values", [])) < len(obj.get("headers", [])):
                problem(where, "product %s has fewer header_values than headers" % child.get("id"))
        else:
            if child.get("parent_id") != obj.get("menu_id"):
                problem(where, "child %s has parent_id %s" % (child.get("menu_id"), child.get("parent_id")))
            if ctype == "system_menu_graphic":
                for k in ("button_x", "button_y", "size_x", "size_y"):
                    v = child.get(k)
                    if not isinstance(v, (int, float)) or not 0 <= v <= 1:
                        problem(where, "hotspot %s %s should be a fraction 0..1" % (child.get("menu_id"), k))
            check_menu(child, where)


def main():
    with open(os.path.join(CONTENT, "menu.json"), encoding="utf-8") as f:
        divisions = json.load(f)
    for d in divisions:
        check_keys("division", d, {"division_id": INT, "languages": LIST}, {})
        for t in d.get("languages", []):
            where = "division %s/%s" % (d.get("division_id"), t.get("language_code"))
            check_keys(where, t, {"division": STR, "language_id": INT, "language_code": STR, "language": STR,
                                  "filters": LIST}, {"language_icon": STR, "backgrounds": LIST, "pdf_covers": LIST,
                                                      "searchfields_items": LIST, "searchindex_items": LIST})
            check_path(where, t.get("language_icon", ""))
            for b in t.get("backgrounds", []):
                check_path(where + " backgrounds", b)
            for c in t.get("pdf_covers", []):
                check_path(where + " pdf_covers", c.get("file", ""))
                check_path(where + " pdf_covers", c.get("thumb", ""))
            for flt in t.get("filters", []):
                check_keys(where + " filter", flt, {"id": INT, "title": STR, "parent_id": INT, "systemlevel": INT}, {})
            menus = [x for x in t.get("data", []) if x.get("content_type") is not None]
            if not menus:
                problem(where, "root data has no main menu")
            check_menu(t)
    listed = set()
    for base, _, files in os.walk(CONTENT):
        for name in files:
            listed.add(os.path.relpath(os.path.join(base, name), CONTENT).replace(os.sep, "/"))
    unused = sorted(listed - seen["paths"] - {"menu.json"})
    print("content types used:", ", ".join(sorted(t for t in seen["types"] if t)))
    if unused:
        print("files in content/ that menu.json does not name:", ", ".join(unused))
    for p in problems:
        print("PROBLEM", p)
    print("%d problem(s)" % len(problems))
    sys.exit(1 if problems else 0)


if __name__ == "__main__":
    main()
