#!/usr/bin/env python3
"""Stand-in for the office server used by runs and tests of the app (Python 3 stdlib only).

Usage: python3 server.py PORT USER PASSWORD    (PORT 0 lets the OS pick one)
Listens on 127.0.0.1 and prints one line "listening on <port>" once bound. Requests are
dispatched on the last path segment, so any base prefix (e.g. /agenda-juridica/) works.
Events live in memory; categories and contacts come from contacts.json beside this file.
Every answer is JSON with HTTP 200; {"code":2} means bad credentials, {"code":1} a bad request.
"""
import base64
import json
import os
import sys
import threading
import time
import unicodedata
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, parse_qsl, urlsplit

PAGE_LIMIT = 10
TIME_FORMAT = '%Y-%m-%dT%H:%M:%S%z'
CONTACT_FIELDS = ('changed', 'cp3', 'cp4', 'email', 'email2', 'fax', 'gps_n', 'gps_w', 'localidade',
                  'morada1', 'morada2', 'nome1', 'nome2', 'notas', 'pais', 'tel1', 'tel2', 'www')


class BadRequest(Exception):
    pass


def parse_time(text):
    """Instant (epoch seconds) of a yyyy-MM-dd'T'HH:mm:ssZ text."""
    try:
        return datetime.strptime(str(text).strip(), TIME_FORMAT).timestamp()
    except ValueError:
        return None


def format_time(instant):
    return time.strftime('%Y-%m-%dT%H:%M:%S+0000', time.gmtime(instant))


def fold(text):
    """Accent-free lower-case form, used for ordering contacts."""
    return ''.join(c for c in unicodedata.normalize('NFKD', text) if not unicodedata.combining(c)).casefold()


def sent_nid(event):
    meta = event.get('metadata')
    nid = meta.get('nid') if isinstance(meta, dict) else None
    try:
        nid = int(nid)
    except (TypeError, ValueError):
        return None
    return nid if nid > 0 else None


class Office:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.events = {}    # nid -> [stored event, instant of last change]
        self.removed = {}   # nid -> instant of removal
        self.next_nid = 1
        self.categories = data['categories']
        self.parent = {c['tid']: c.get('parent', 0) for c in self.categories}
        self.contacts = sorted(data['contacts'], key=lambda c: fold(c['nome1']))

    # ---- events
    def set_events(self, sent):
        answer = []
        with self.lock:
            for event in sent:
                nid = sent_nid(event)
                if nid is None:
                    nid = self.next_nid
                self.next_nid = max(self.next_nid, nid + 1)
                now = time.time()
                stored = dict(event, metadata={'nid': nid, 'edit': format_time(now)})
                self.events[nid] = [stored, now]
                self.removed.pop(nid, None)
                answer.append(stored)
        return {'events': answer}

    def del_events(self, sent):
        answer = []
        with self.lock:
            for event in sent:
                nid = sent_nid(event)
                copy = self.events.get(nid)
                if copy is None:
                    answer.append({'deleted': 1})
                    continue
                seen = parse_time(event['metadata'].get('edit'))
                mine = parse_time(copy[0]['metadata']['edit'])
                if seen is None or mine > seen:
                    answer.append({'deleted': 0, 'event': copy[0]})
                else:
                    del self.events[nid]
                    self.removed[nid] = time.time()
                    answer.append({'deleted': 1})
        return {'events': answer}

    def last_edited(self, since):
        if since in (None, '', 'null'):
            since = float('-inf')
        else:
            since = parse_time(since)
            if since is None:
                raise BadRequest
        with self.lock:
            changes = [(at, {'deleted': 0, 'event': ev}) for ev, at in self.events.values() if at > since]
            changes += [(at, {'deleted': 1, 'nid': nid}) for nid, at in self.removed.items() if at > since]
        return {'events': [entry for _, entry in sorted(changes, key=lambda c: c[0])]}

    # ---- contacts
    def category(self, cat):
        parent = self.parent.get(cat['tid'], 0)
        return {'tid': cat['tid'], 'name': cat['name'], 'parent2': parent,
                'parent3': self.parent.get(parent, 0)}

    def contact_tree(self, args):
        if 'tid' not in args:
            if 'start' not in args:
                raise BadRequest
            return {'categories': [self.category(c) for c in self.categories if c.get('parent', 0) == 0]}
        try:
            tid, offset = int(args['tid']), int(args.get('offset') or 0)
        except ValueError:
            raise BadRequest
        if tid not in self.parent or offset < 0:
            raise BadRequest
        children = [self.category(c) for c in self.categories if c.get('parent', 0) == tid]
        if children:
            return {'categories': children}
        search = args.get('search', '').casefold()
        found = [c for c in self.contacts if c['tid'] == tid and
                 any(search in (c.get(k) or '').casefold() for k in ('nome1', 'nome2'))]
        page = [dict({'nid': c['nid']}, **{k: c.get(k) for k in CONTACT_FIELDS})
                for c in found[offset:offset + PAGE_LIMIT]]
        return {'contacts': page, 'limit': PAGE_LIMIT, 'offset': offset,
                'more': offset + PAGE_LIMIT < len(found)}


def query_args(query):
    """Decodes a query as a form: '+' is a space, so a '+' in a value must come as %2B."""
    return {key: value for key, value in parse_qsl(query, keep_blank_values=True)}


def sent_events(form):
    try:
        events = json.loads(form['events'][0])['events']
    except (KeyError, IndexError, TypeError, ValueError):
        raise BadRequest
    if not isinstance(events, list) or not all(isinstance(e, dict) for e in events):
        raise BadRequest
    return events


class Handler(BaseHTTPRequestHandler):
    office = None
    credentials = None

    def log_message(self, *args):
        pass

    def answer(self, body):
        data = json.dumps(body).encode('ascii')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_form(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('latin-1')
        try:  # UTF-8 unless it does not decode; the app's form encoder defaults to ISO-8859-1
            return parse_qs(body, keep_blank_values=True, encoding='utf-8', errors='strict')
        except UnicodeDecodeError:
            return parse_qs(body, keep_blank_values=True, encoding='latin-1')

    def handle_any(self, method):
        if (self.headers.get('Authorization') or '').strip() != self.credentials:
            return self.answer({'code': 2})
        url = urlsplit(self.path)
        name = url.path.rstrip('/').rsplit('/', 1)[-1]
        try:
            if method == 'POST' and name == 'ajapi_set_events':
                return self.answer(self.office.set_events(sent_events(self.read_form())))
            if method == 'POST' and name == 'ajapi_del_events':
                return self.answer(self.office.del_events(sent_events(self.read_form())))
            if method == 'GET' and name == 'ajapi_last_edited':
                return self.answer(self.office.last_edited(query_args(url.query).get('start_timestamp')))
            if method == 'GET' and name == 'ajapi_contact_tree':
                return self.answer(self.office.contact_tree(query_args(url.query)))
        except BadRequest:
            pass
        self.answer({'code': 1})

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')


def main(argv):
    if len(argv) != 4:
        sys.exit('usage: server.py PORT USER PASSWORD')
    port, user, password = int(argv[1]), argv[2], argv[3]
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'contacts.json'), encoding='utf-8') as f:
        Handler.office = Office(json.load(f))
    Handler.credentials = 'Basic ' + base64.b64encode(f'{user}:{password}'.encode('utf-8')).decode('ascii')
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print(f'listening on {server.server_address[1]}', flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main(sys.argv)
