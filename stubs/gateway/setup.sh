#!/usr/bin/env bash
# Stand-in for the vendor's gateway, which can't be had here.
# Makes (when missing, or when the host list changed) a self-signed certificate for every host the
# app names, in keystore.p12 (the server's key) and truststore.p12 (for the app's test JVMs, PKCS12,
# password "changeit"), gateway.crt (PEM, for curl --cacert), and writes the JVM hosts file `hosts`
# (for -Djdk.net.hosts.file) that maps all of them to 127.0.0.1. Needs only the JDK's keytool.
set -euo pipefail
cd "$(dirname "$0")"

# Every host the app's code names (grep -rn 'https://' src/main/java), plus localhost.
HOSTS=(
  sales.vendor.example   # login.php, forgot.php, getuser.php, privacypolicy.php
  api.example            # key.php, getuser.php, savestats.php, notify_list.php, documents*.php
  content.example        # files2.php, menu.json
  downloads.example      # content files
  feedback-gateway.example
  share.example          # share_send.php
  notify.vendor.example  # register.php
  images.example         # avatars
  salesapp.example       # avatars
  sales.example          # BuildConfig.DOMAIN, the old download service
  app.example            # Constants (unused URLs)
)
names=()
for h in "${HOSTS[@]}"; do names+=("$h"); done

# Warn when the code names a *.example host that is not listed above.
src=../../src/main/java
if [ -d "$src" ]; then
  for h in $(grep -rhoE 'https://[A-Za-z0-9.-]+\.example' "$src" | sed 's#https://##' | sort -u); do
    case " ${names[*]} " in *" $h "*) ;; *) echo "setup.sh: warning: host $h in the code is not in HOSTS" >&2 ;; esac
  done
fi

hosts_text="# JVM hosts file (-Djdk.net.hosts.file) written by setup.sh: the gateway stand-in answers for all of these.
127.0.0.1 localhost ${names[*]}"
if [ ! -f hosts ] || [ "$(cat hosts)" != "$hosts_text" ]; then
  printf '%s\n' "$hosts_text" > hosts
  echo "setup.sh: wrote hosts"
fi

san="dns:localhost,ip:127.0.0.1"
for h in "${names[@]}"; do san="$san,dns:$h"; done

if [ -f keystore.p12 ] && [ -f truststore.p12 ] && [ -f gateway.crt ] && [ "$(cat .keystore-san 2>/dev/null)" = "$san" ]; then
  exit 0
fi

rm -f keystore.p12 truststore.p12 gateway.crt .keystore-san
keytool -genkeypair -alias gateway -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=gateway stand-in, O=stubs" -ext "SAN=$san" \
  -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -rfc -alias gateway -keystore keystore.p12 -storetype PKCS12 -storepass changeit \
  -file gateway.crt >/dev/null 2>&1
keytool -importcert -noprompt -alias gateway-stand-in -file gateway.crt \
  -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
printf '%s' "$san" > .keystore-san
echo "setup.sh: made keystore.p12, truststore.p12 and gateway.crt for: localhost 127.0.0.1 ${names[*]}"
