#!/usr/bin/env python3
"""Stand-in for the shop service, which can't be had: a small working replacement.

Answers POST /api/<name> (names as in Data/APIList.java) from the form fields, or for
Shop/ChangeShopPic from ShopId in the query string and the multipart part "uploadFile", over the
data in shop_data.json, which it keeps in memory (changes last until it stops). Uploaded pictures
are served at GET /pics/<ShopPic>. Usage: shop_service.py [port], on 127.0.0.1 (default 8765).
"""
import json, mimetypes, os, re, sys, threading, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "shop_data.json")) as data_file:
    DATA = json.load(data_file)
PICS = {}
LOCK = threading.Lock()
NUMBERS = ("OpenTime", "CloseTime", "OpenDay", "CloseDay", "Rating")
FIELDS = ("Name", "OwnerName", "OwnerMobile", "OwnerEmail", "Address1", "Address2", "Locality",
          "State", "City", "Category") + NUMBERS


def has(text, part):
    """An absent or empty part matches anything; otherwise a substring match ignoring case."""
    return not part or part.lower() in str(text or "").lower()


def parent(category):
    return next((c["Category"] for c in DATA["categories"] if c["SubCategory"] == category), "")


def address(shop):
    return " ".join(str(shop[key] or "") for key in ("Address1", "Address2", "Locality", "City", "State"))


def shop_by_id(shop_id):
    return next((s for s in DATA["shops"] if s["Active"] and str(s["ShopId"]) == shop_id), None)


def shops(match):
    return [{k: v for k, v in s.items() if k != "Active"} for s in DATA["shops"] if s["Active"] and match(s)]


def find_admin(f):
    title, owner, category = f.get("Title"), f.get("Owner"), f.get("Category")
    return shops(lambda s: (not title and not owner or title and has(s["Name"], title)
                            or owner and has(s["OwnerName"], owner))
                 and has(address(s), f.get("Address"))
                 and (has(s["Category"], category) or has(parent(s["Category"]), category)))


def add_shop(f):
    shop = shop_by_id(f.get("ShopId"))
    if shop is None:
        shop = {"ShopId": max(s["ShopId"] for s in DATA["shops"]) + 1, "ShopPic": "", "Active": True}
        DATA["shops"].append(shop)
    for key in FIELDS:
        value = f.get(key, "")
        shop[key] = (json.loads(value) if value else 0) if key in NUMBERS else value
    return shop["ShopId"]


def change_pic(f, content_type, body):
    shop = shop_by_id(f.get("ShopId"))
    boundary = re.search(r"boundary=(.+)", content_type)
    for part in body.split(b"--" + boundary.group(1).encode()) if shop and boundary else []:
        head, _, content = part.partition(b"\r\n\r\n")
        name = re.search(rb'name="uploadFile";\s*filename="([^"]*)"', head)
        if name:
            shop["ShopPic"] = "%s-%s" % (shop["ShopId"], name.group(1).decode())
            PICS[shop["ShopPic"]] = content[:-2] if content.endswith(b"\r\n") else content
            return 200, "true"
    return 404, "false"


def answer(name, f, content_type, body):
    cats = DATA["categories"]
    if name == "StateCity/GetStates":
        return 200, DATA["states"]
    if name == "StateCity/GetCities":
        states = {s["StateId"]: s["StateName"] for s in DATA["states"]}
        return 200, [dict(c, StateName=states[c["StateId"]]) for c in DATA["cities"]]
    if name == "Shop/GetCategories":
        return 200, [c for i, c in enumerate(cats) if all(d["Category"] != c["Category"] for d in cats[:i])]
    if name == "Shop/GetSubCategories":
        return 200, [c for c in cats if c["Category"] == f.get("Category")]
    if name == "Shop/GetAllSubCategories":
        return 200, cats
    if name == "Shop/FindShopsAdmin":
        return 200, find_admin(f)
    if name == "Shop/FindShops":
        word = f.get("KeyWord")
        return 200, shops(lambda s: any(has(t, word) for t in (s["Name"], s["OwnerName"], address(s), s["Category"])))
    if name == "Shop/GetShopById":
        found = shops(lambda s: str(s["ShopId"]) == f.get("ShopId"))
        return (200, found[0]) if found else (404, {})
    if name == "Shop/AddShop":
        return 200, str(add_shop(f))
    if name == "Shop/DeActivateShop":
        shop = shop_by_id(f.get("ShopId"))
        if shop:
            shop["Active"] = False
        return 200, "true" if shop else "false"
    if name == "Shop/ChangeShopPic":
        return change_pic(f, content_type, body)
    return 404, "unknown call " + name


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urllib.parse.urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        content_type = self.headers.get("Content-Type", "")
        query = url.query
        if content_type.startswith("application/x-www-form-urlencoded"):
            query += "&" + body.decode("utf-8")
        fields = {k: v[-1] for k, v in urllib.parse.parse_qs(query, keep_blank_values=True).items()}
        try:
            with LOCK:
                status, result = answer(url.path[len("/api/"):], fields, content_type, body)
        except ValueError as error:
            status, result = 400, str(error)
        text = result if isinstance(result, str) else json.dumps(result)
        self.reply(status, text.encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        name = urllib.parse.unquote(self.path[len("/pics/"):])
        if self.path.startswith("/pics/") and name in PICS:
            self.reply(200, PICS[name], mimetypes.guess_type(name)[0] or "application/octet-stream")
        else:
            self.reply(404, b"", "text/plain")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
