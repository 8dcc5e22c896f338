#!/usr/bin/env python3
"""Stand-in for the catalogue server and the cart server (with its sign-in service).

Both host names reach this one server through stubs/hosts. It answers POST /android_db_index.php:
  getProducts + start        20 products from position start of the app's asset database
  ProceedMode + ProceedCart  records the posted cart as one purchase
  username + priori          barcodes most often bought together with what the user bought before
  username + password        sign-in against stubs/users.json
Purchases start from stubs/purchases.json and are kept in memory while the server runs.
"""
import collections
import json
import os
import sqlite3
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATABASE = os.path.join(HERE, '..', 'src', 'main', 'assets', 'Product.sqlite')
PAGE_SIZE = 20
RECOMMENDATIONS = 5

with open(os.path.join(HERE, 'users.json')) as f:
    USERS = json.load(f)
with open(os.path.join(HERE, 'purchases.json')) as f:
    PURCHASES = json.load(f)
LOCK = threading.Lock()


def query(sql, args=()):
    db = sqlite3.connect('file:%s?mode=ro' % DATABASE, uri=True)
    try:
        return db.execute(sql, args).fetchall()
    finally:
        db.close()


def get_products(form):
    start = int(form['start'])
    rows = query('SELECT Products.ProductId, Products.P_Name, Product_Pricings.P_SellingPrice FROM Products '
                 'JOIN Product_Pricings ON Products.ProductId = Product_Pricings.ProductId '
                 'ORDER BY Products.ProductId LIMIT ? OFFSET ?', (PAGE_SIZE, max(start - 1, 0)))
    return [{'ProductId': r[0], 'P_Name': r[1], 'P_SellingPrice': r[2]} for r in rows]


def proceed(form):
    try:
        lines = json.loads(form['ProceedCart'])['ProceedCart'].values()
        purchase = {'UserId': 0, 'ProductIds': []}
        for line in lines:
            purchase['UserId'] = int(line['UserId'])
            purchase['ProductIds'].append(int(line['P_Id']))
            int(line['P_Qty'])
    except (ValueError, KeyError, TypeError, AttributeError):
        return {'success': 0}
    if not purchase['ProductIds']:
        return {'success': 0}
    with LOCK:
        PURCHASES.append(purchase)
    return {'success': 1}


def user_id(name):
    for user in USERS:
        if user['username'] == name:
            return user['UserId']
    return None


def recommend(form):
    uid = user_id(form['username'])
    with LOCK:
        purchases = [set(p['ProductIds']) for p in PURCHASES]
        bought = set().union(*[set(p['ProductIds']) for p in PURCHASES if p['UserId'] == uid])
    counts = collections.Counter()
    for products in purchases:
        if products & bought:
            counts.update(products - bought)
    best = sorted(counts, key=lambda pid: (-counts[pid], pid))[:RECOMMENDATIONS]
    barcodes = dict(query('SELECT ProductId, P_SubBarcode FROM Products'))
    return [barcodes[pid] for pid in best if pid in barcodes]


def sign_in(form):
    for user in USERS:
        if user['username'] == form['username'] and user['password'] == form['password']:
            return {'success': 1, 'UserId': user['UserId']}
    return {'success': 0}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        if self.path != '/android_db_index.php':
            answer = None
        elif 'getProducts' in form and 'start' in form:
            answer = get_products(form)
        elif 'ProceedMode' in form and 'ProceedCart' in form:
            answer = proceed(form)
        elif 'username' in form and 'priori' in form:
            answer = recommend(form)
        elif 'username' in form and 'password' in form:
            answer = sign_in(form)
        else:
            answer = None
        data = json.dumps(answer).encode('utf-8')
        self.send_response(200 if answer is not None else 400)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
