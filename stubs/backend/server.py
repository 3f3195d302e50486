#!/usr/bin/env python3
"""Stand-in for the app's own backend (BuildConfig.ROUTING_SERVER_URL), written from the app's
callers only (RemotePoiRepository, RemoteGeocodingRepository, RemoteRoutePlanner). It is not the
real service: it answers from its own small data below, Python 3 standard library only.

    python3 stubs/backend/server.py [--port 8080] [--host 127.0.0.1]

GET  /pois/sync[?cursor=]              -> PoiSyncDto (ETag / If-None-Match -> 304; unknown cursor -> 400)
GET  /geocode/search?q&limit&lang&country&lat&lon -> [GeocodingCandidate]
GET  /geocode/reverse?lat&lon&lang     -> [GeocodingCandidate] (the nearest place)
POST /route (RouteRequest)             -> PlannedRoute of straight legs, or {"reason": ...}
"""
import argparse
import hashlib
import json
import math
import secrets
import time
import unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# --- own data ------------------------------------------------------------------------------

DATA_DATE = "2024-05-01T12:00:00Z"
# (id, name, categoryCode, lat, lon, description, attributes); central BH, plus two outside the box.
POI_ROWS = [
    ("poi-01", "Praça da Liberdade", "PRACAS", -19.9320, -43.9380, "Praça arborizada com coreto", None),
    ("poi-02", "Praça Sete de Setembro", "PRACAS", -19.9190, -43.9386, None, None),
    ("poi-03", "Praça Raul Soares", "PRACAS", -19.9227, -43.9451, "Fonte luminosa no centro", None),
    ("poi-04", "Praça da Estação", "PRACAS", -19.9163, -43.9347, None, None),
    ("poi-05", "Praça Diogo de Vasconcelos (Savassi)", "PRACAS", -19.9388, -43.9343, None, None),
    ("poi-06", "Praça Tiradentes", "PRACAS", -19.9328, -43.9299, None, None),
    ("poi-07", "Praça Hugo Werneck", "PRACAS", -19.9262, -43.9287, None, None),
    ("poi-08", "Parque Municipal Américo Renné Giannetti", "PARQUES", -19.9237, -43.9341,
     "Parque no centro da cidade", {"horario": "06:00-18:00"}),
    ("poi-09", "Bebedouro do Parque Municipal", "FONTES_AGUA", -19.9229, -43.9328, None, None),
    ("poi-10", "Bebedouro da Praça da Liberdade", "FONTES_AGUA", -19.9314, -43.9372, None, None),
    ("poi-11", "Bebedouro da Praça da Estação", "FONTES_AGUA", -19.9166, -43.9352, None, None),
    ("poi-12", "Bebedouro da Praça Raul Soares", "FONTES_AGUA", -19.9230, -43.9446, None, None),
    ("poi-13", "Academia ao ar livre da Praça da Liberdade", "ACADEMIA", -19.9326, -43.9386, None, None),
    ("poi-14", "Academia ao ar livre da Praça Raul Soares", "ACADEMIA", -19.9222, -43.9457, None, None),
    ("poi-15", "Academia da Rua Pernambuco", "ACADEMIA", -19.9352, -43.9320, None, None),
    ("poi-16", "Sorveteria da Rua da Bahia", "SORVETERIA", -19.9218, -43.9362, None, None),
    ("poi-17", "Sorveteria da Savassi", "SORVETERIA", -19.9379, -43.9336, None, None),
    ("poi-18", "Sorveteria da Avenida Augusto de Lima", "SORVETERIA", -19.9205, -43.9418, None, None),
    ("poi-19", "Loja de bike da Rua Guajajaras", "LOJA_BIKE", -19.9260, -43.9395, None,
     {"telefone": "não informado"}),
    ("poi-20", "Loja de bike da Avenida do Contorno", "LOJA_BIKE", -19.9335, -43.9450, None, None),
    ("poi-21", "Loja de bike do Barro Preto", "LOJA_BIKE", -19.9262, -43.9470, None, None),
    ("poi-22", "Mangueira da Praça Hugo Werneck", "ARVORES_FRUTIFERAS", -19.9258, -43.9282, None,
     {"especie": "mangueira"}),
    ("poi-23", "Jabuticabeira do Parque Municipal", "ARVORES_FRUTIFERAS", -19.9244, -43.9331, None,
     {"especie": "jabuticabeira"}),
    ("poi-24", "Oficina de bike da Rua Tupis", "OFICINA", -19.9197, -43.9405, None, None),
    ("poi-25", "Oficina de bike da Avenida Bias Fortes", "OFICINA", -19.9285, -43.9420, None, None),
    ("poi-26", "Oficina de bike da Rua Espírito Santo", "OFICINA", -19.9212, -43.9370, None, None),
    ("poi-27", "Bicicletário da Praça Sete", "BICICLETARIO", -19.9194, -43.9380, "Código desconhecido", None),
    ("poi-28", "Parque das Mangabeiras", "PARQUES", -19.9510, -43.9180, "Fora da área central", None),
    ("poi-29", "Parque Ecológico da Pampulha", "PARQUES", -19.8480, -43.9740, "Fora da área central", None),
]

# (name, bairro, lat, lon): places for geocoding.
PLACES = [
    ("Praça da Liberdade", "Funcionários", -19.9320, -43.9380),
    ("Praça Sete de Setembro", "Centro", -19.9190, -43.9386),
    ("Praça Raul Soares", "Centro", -19.9227, -43.9451),
    ("Praça da Estação", "Centro", -19.9163, -43.9347),
    ("Praça Diogo de Vasconcelos", "Savassi", -19.9388, -43.9343),
    ("Praça Tiradentes", "Funcionários", -19.9328, -43.9299),
    ("Praça Floriano Peixoto", "Santa Efigênia", -19.9273, -43.9253),
    ("Avenida Afonso Pena", "Centro", -19.9245, -43.9352),
    ("Avenida Amazonas", "Centro", -19.9208, -43.9425),
    ("Avenida Augusto de Lima", "Centro", -19.9205, -43.9418),
    ("Avenida Álvares Cabral", "Lourdes", -19.9280, -43.9405),
    ("Avenida do Contorno", "Funcionários", -19.9335, -43.9450),
    ("Avenida Getúlio Vargas", "Savassi", -19.9370, -43.9330),
    ("Rua da Bahia", "Centro", -19.9218, -43.9362),
    ("Rua Espírito Santo", "Centro", -19.9212, -43.9370),
    ("Rua dos Goitacazes", "Centro", -19.9225, -43.9420),
    ("Rua Guajajaras", "Centro", -19.9260, -43.9395),
    ("Rua Pernambuco", "Funcionários", -19.9352, -43.9320),
    ("Rua Sergipe", "Funcionários", -19.9340, -43.9330),
    ("Parque Municipal Américo Renné Giannetti", "Centro", -19.9237, -43.9341),
    ("Parque das Mangabeiras", "Mangabeiras", -19.9510, -43.9180),
    ("Mercado Central", "Centro", -19.9227, -43.9430),
]
CITY, STATE, COUNTRY, COUNTRY_CODE = "Belo Horizonte", "Minas Gerais", "Brasil", "br"

# Routing area of this stand-in: the Belo Horizonte metropolitan area (wider than the app's graph).
AREA = (-20.20, -44.30, -19.60, -43.70)  # south, west, north, east
NOMINAL_ELEVATION_M = 850  # no terrain data here: every point gets BH's rough altitude

# --- helpers -------------------------------------------------------------------------------

def haversine(a_lat, a_lon, b_lat, b_lon):
    p1, p2 = math.radians(a_lat), math.radians(b_lat)
    dp, dl = p2 - p1, math.radians(b_lon - a_lon)
    h = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371008.8 * math.asin(math.sqrt(h))


def fold(text):
    return "".join(c for c in unicodedata.normalize("NFD", text.lower()) if not unicodedata.combining(c))


class BadRequest(Exception):
    pass


# --- POI sync ------------------------------------------------------------------------------

BOOT = secrets.token_hex(4)  # cursors from an earlier run are ones this run never gave
REVISION = 1                  # every row belongs to revision 1; nothing changes while running
POIS = [dict(rev=REVISION, removed=False, dto={
    "id": i, "name": n, "description": d, "categoryCode": c,
    "position": {"latitude": la, "longitude": lo}, "attributes": at, "updatedAt": DATA_DATE,
}) for i, n, c, la, lo, d, at in POI_ROWS]
issued = set()


def cursor_for(rev):
    c = "%s-%d" % (BOOT, rev)
    issued.add(c)
    return c


def poi_sync(query):
    cursor = query.get("cursor")
    if cursor is None:
        since = 0
        rows = [p for p in POIS if not p["removed"]]
    elif cursor in issued:
        since = int(cursor.rsplit("-", 1)[1])
        rows = [p for p in POIS if p["rev"] > since]
    else:
        raise BadRequest("cursor desconhecido")
    return {
        "upserted": [p["dto"] for p in rows if not p["removed"]],
        "removedIds": [p["dto"]["id"] for p in rows if p["removed"]],
        "nextCursor": cursor_for(max([since] + [p["rev"] for p in POIS])),
    }


# --- geocoding -----------------------------------------------------------------------------

def number(query, key, default=None, kind=float):
    raw = query.get(key)
    if raw is None:
        if default is None:
            raise BadRequest("falta %s" % key)
        return default
    try:
        return kind(raw)
    except ValueError:
        raise BadRequest("%s inválido" % key)


def candidate(place):
    name, bairro, lat, lon = place
    return {
        "id": "place-%d" % PLACES.index(place), "label": "%s, %s, %s" % (name, bairro, CITY),
        "latitude": lat, "longitude": lon, "name": name, "city": CITY, "state": STATE,
        "country": COUNTRY, "provider": "backend-stub",
    }


def by_distance(places, query):
    lat, lon = number(query, "lat"), number(query, "lon")
    return sorted(places, key=lambda p: haversine(lat, lon, p[2], p[3]))


def geocode_search(query):
    words = fold(query.get("q", "")).split()
    limit = number(query, "limit", 5, int)
    country = query.get("country", "").strip().lower()
    if not words or limit < 1 or country not in ("", COUNTRY_CODE):
        return []
    found = [p for p in PLACES if all(w in fold(" ".join(p[:2])) for w in words)]
    if "lat" in query and "lon" in query:
        found = by_distance(found, query)
    return [candidate(p) for p in found[:limit]]


def geocode_reverse(query):
    return [candidate(by_distance(PLACES, query)[0])]


# --- routing -------------------------------------------------------------------------------

def plan_route(body):
    started = time.monotonic()
    try:
        req = json.loads(body or b"{}")
        pts = [(float(p["position"]["latitude"]), float(p["position"]["longitude"])) for p in req["points"]]
        version = (req.get("profile") or {}).get("version", "profile-v2")
    except (ValueError, KeyError, TypeError, AttributeError):
        return 400, {"reason": "CalculationFailed"}
    if len(pts) < 2:
        return 400, {"reason": "CalculationFailed"}
    s, w, n, e = AREA
    if any(not (s <= la <= n and w <= lo <= e) for la, lo in pts):
        return 422, {"reason": "OutsideCoverage"}
    points = [{"latitude": la, "longitude": lo} for la, lo in pts]
    distance = sum(haversine(*pts[i - 1], *pts[i]) for i in range(1, len(pts)))
    return 200, {
        "geometry": points,
        "elevations": [NOMINAL_ELEVATION_M] * len(points),
        "requestedPoints": points,
        "snappedPoints": points,
        "connectors": [{"requested": p, "snapped": p, "distanceMeters": 0.0, "quality": "GOOD"} for p in points],
        "distanceMeters": distance,
        "elevationGainMeters": 0,
        "classKm": {},
        "safeShareMeters": 0.0,
        "reverseMeters": 0.0,
        "graphVersion": "backend-stub",
        "policyVersion": "backend-stub",
        "profileVersion": version,
        "warnings": [{"code": "straight_line", "message": "Trechos em linha reta, sem malha viária"}],
        "computeTimeMillis": int((time.monotonic() - started) * 1000),
        "engine": "straight-line",
        "tier": "server",
    }


# --- HTTP ----------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send_json(self, status, obj, etag=None):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        if etag:
            self.send_header("ETag", etag)
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if url.path == "/pois/sync":
                result = poi_sync(query)
                body = json.dumps(result, sort_keys=True).encode("utf-8")
                etag = '"%s"' % hashlib.sha1(body).hexdigest()[:16]
                if self.headers.get("If-None-Match") == etag:
                    self.send_response(304)
                    self.send_header("ETag", etag)
                    self.end_headers()
                else:
                    self.send_json(200, result, etag)
            elif url.path == "/geocode/search":
                self.send_json(200, geocode_search(query))
            elif url.path == "/geocode/reverse":
                self.send_json(200, geocode_reverse(query))
            else:
                self.send_json(404, {"reason": "not found"})
        except BadRequest as e:
            self.send_json(400, {"reason": str(e)})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if urlparse(self.path).path == "/route":
            self.send_json(*plan_route(body))
        else:
            self.send_json(404, {"reason": "not found"})


if __name__ == "__main__":
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend.")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8080)
    args = ap.parse_args()
    print("backend stand-in on http://%s:%d" % (args.host, args.port), flush=True)
    ThreadingHTTPServer((args.host, args.port), Handler).serve_forever()
