#!/usr/bin/env python3
# Stand-in for the product's update server (the fixed address in MainWindow.12 checkForUpdates,
# which is never called). Help > Update asks the address in the setting `updateUrl` instead.
# It answers every GET with the newest version as one line of plain text.
#
#   python3 stubs/update-server.py [version] [port]      (defaults: 3.2.0 and 8765)
#   then set in the settings file:  updateUrl=http://localhost:8765/
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

VERSION = sys.argv[1] if len(sys.argv) > 1 else "3.2.0"
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8765


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        body = (VERSION + "\n").encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("localhost", PORT), Handler).serve_forever()
