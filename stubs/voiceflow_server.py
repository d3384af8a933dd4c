#!/usr/bin/env python3
"""Stand-in for the VoiceFlow server: real transcription (pocketsphinx), plain polish and transform.
Usage: python3 stubs/voiceflow_server.py [port]  (127.0.0.1, port 8000 by default)"""
import json, subprocess, sys, tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def transcribe(wav):
    with tempfile.NamedTemporaryFile(suffix=".wav") as f:
        f.write(wav)
        f.flush()
        args = ["pocketsphinx_continuous", "-infile", f.name, "-logfn", "/dev/null"]
        return " ".join(subprocess.run(args, capture_output=True, text=True, check=True).stdout.split())


def answer(path, query, body):
    if path == "/transcribe":
        return transcribe(body)
    if path == "/polish":
        text = json.loads(body)["text"].strip()
        return (text[:1].upper() + text[1:]).rstrip(".") + "." if text else ""
    if path == "/transform":
        if not transcribe(body):
            raise ValueError("no instruction heard")
        return parse_qs(query).get("text", [""])[0].upper()
    raise ValueError("no such path: " + path)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            code, payload = 200, {"text": answer(url.path, url.query, body)}
        except Exception as e:
            code, payload = 500, {"error": str(e)}
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8000), Handler).serve_forever()
