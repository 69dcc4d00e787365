#!/bin/bash
# Build step for the stand-in server (not app code): makes its self-signed certificate, valid for
# every name in stubs/hosts, as a PKCS12 key store (password "stubserver"). Usage: mkcert.sh HOSTS OUT
set -euo pipefail
hosts="$1"
out="$2"
[ -f "$out" ] && [ "$out" -nt "$hosts" ] && exit 0
san=$(grep -v '^#' "$hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u | sed 's/^/dns:/' | paste -sd, -)
mkdir -p "$(dirname "$out")"
rm -f "$out"
"${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}/bin/keytool" -genkeypair -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "SAN=${san},ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$out" -storepass stubserver -keypass stubserver >/dev/null 2>&1
