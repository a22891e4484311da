#!/usr/bin/env bash
# Stand-in for the vendor's gateway, which can't be had here: smoke test of a running stand-in
# (start.sh first). Calls every gateway call the app makes, over https with the stand-in's
# certificate, the way the app sends them, and checks the answers. Needs curl and python3.
# It logs in as demo/demo123, so it adds a key, a stats line, feedback, a push token, a shared
# selection and (then deletes) a document under state/.
set -uo pipefail
cd "$(dirname "$0")/.."
port="${GATEWAY_PORT:-443}"
args=(-sS --cacert gateway.crt)
for h in $(awk '!/^#/ {for (i = 2; i <= NF; i++) print $i}' hosts); do args+=(--resolve "$h:$port:127.0.0.1"); done
c() { curl "${args[@]}" "$@"; }
base() { echo "https://$1:$port"; }
pass=0; fail=0
check() { # name, condition-result (0 = ok)
  if [ "$2" -eq 0 ]; then pass=$((pass + 1)); echo "ok   $1"; else fail=$((fail + 1)); echo "FAIL $1"; fi
}
jget() { python3 -c 'import json,sys; d=json.load(sys.stdin); print(eval(sys.argv[1], {"d": d}))' "$1"; }
tmp="$(mktemp -d)"
trap 'rm -rf "$tmp"' EXIT
P='"version":"3.1.0","deviceid":"selftest","devicetype":"phone","os":"Android","os_version":"14","app":"selftest","language":"en"'

r=$(c "$(base sales.vendor.example)/gateway/login.php" --data-binary "json={\"key\":\"\",$P,\"username\":\"demo\",\"password\":\"wrong\"}")
check "login.php refuses a wrong password" "$([ "$(echo "$r" | jget 'd["code"]')" = NOK ]; echo $?)"
r=$(c "$(base sales.vendor.example)/gateway/login.php" --data-binary "json={\"key\":\"\",$P,\"username\":\"demo\",\"password\":\"demo123\"}")
key=$(echo "$r" | jget 'd["key"]')
check "login.php OK with key, user_id, name, company, avatar" "$(echo "$r" | jget 'd["code"]=="OK" and d["user_id"]==1001 and all(d[k] for k in ("name","company","company_icon","avatar")) and len(d["key"])>=32' | grep -qx True; echo $?)"

r=$(c "$(base api.example)/gateway/key.php" --data-binary "json={\"key\":\"$key\",$P}")
check "key.php accepts the issued key" "$(echo "$r" | jget 'd["code"]=="OK" and d["user_id"]==1001' | grep -qx True; echo $?)"
r=$(c "$(base api.example)/gateway/key.php" --data-binary "json={\"key\":\"0123abcd\",$P}")
check "key.php refuses an unknown key" "$([ "$(echo "$r" | jget 'd["code"]')" != OK ]; echo $?)"

r=$(c "$(base sales.vendor.example)/gateway/forgot.php" --data-binary "json={\"key\":\"\",$P,\"email\":\"demo@sales.example\"}")
check "forgot.php OK for a known e-mail" "$([ "$(echo "$r" | jget 'd["code"]')" = OK ]; echo $?)"
r=$(c "$(base sales.vendor.example)/gateway/forgot.php" --data-binary "json={\"key\":\"\",$P,\"email\":\"nobody@nowhere.example\"}")
check "forgot.php not OK for an unknown e-mail" "$([ "$(echo "$r" | jget 'd["code"]')" != OK ]; echo $?)"

r=$(c "$(base sales.vendor.example)/gateway/getuser.php" --data-binary '{"app":"selftest","name":"Dana","email":"demo@sales.example"}')
ekey=$(echo "$r" | jget 'd.get("key","")')
r=$(c "$(base api.example)/gateway/getuser.php" --data-binary "json={\"app\":\"selftest\",\"name\":\"Dana\",\"email\":\"demo@sales.example\",\"key\":\"$ekey\"}")
check "getuser.php e-mail login: key issued, then valid and allowed" "$(echo "$r" | jget 'd["email_valid"] and d["key_valid"] and d["allowed"]' | grep -qx True; echo $?)"

c "$(base content.example)/gateway/files2.php" --data-binary "json={\"key\":\"$key\",$P}" > "$tmp/filelist.txt"
check "files2.php lists menu.json" "$(jget 'any(i["to"]=="menu.json" for i in d)' < "$tmp/filelist.txt" | grep -qx True; echo $?)"
n=0; bad=0
while IFS=$'\t' read -r from to; do
  host=downloads.example; [ "$to" = menu.json ] && host=content.example
  if [ $((n % 2)) -eq 0 ]; then c -o "$tmp/f" "$(base $host)$from" --data-binary "json={\"key\":\"$key\",$P}"
  else c -o "$tmp/f" "$(base $host)$from"; fi
  python3 - "$tmp/filelist.txt" "$to" "$tmp/f" <<'EOF' || bad=$((bad + 1))
import hashlib, json, sys
entry = next(i for i in json.load(open(sys.argv[1])) if i["to"] == sys.argv[2])
data = open(sys.argv[3], "rb").read()
ok = len(data) == entry["size"] and hashlib.md5((entry["to"].encode() + data)[:entry["lengthtomd5"]]).hexdigest() == entry["md5"]
sys.exit(0 if ok else 1)
EOF
  n=$((n + 1))
done < <(jget '"\n".join(i["from"] + "\t" + i["to"] for i in d)' < "$tmp/filelist.txt")
check "all $n listed files download (POST and GET) and match size and md5" "$([ "$bad" -eq 0 ] && [ "$n" -gt 0 ]; echo $?)"

vfrom=$(jget 'next(i["from"] for i in d if i["to"].endswith(".mp4"))' < "$tmp/filelist.txt")
h=$(c -D - -o "$tmp/part" -H 'Range: bytes=0-99' "$(base downloads.example)$vfrom")
check "Range request gives 206, Content-Range and 100 bytes" "$(echo "$h" | grep -q '^HTTP/1.1 206' && echo "$h" | grep -qi '^content-range: bytes 0-99/' && [ "$(wc -c < "$tmp/part")" -eq 100 ]; echo $?)"
code=$(c -o /dev/null -w '%{http_code}' -H 'Range: bytes=99999999-' "$(base downloads.example)$vfrom")
check "unsatisfiable Range gives 416" "$([ "$code" = 416 ]; echo $?)"

r=$(c "$(base api.example)/gateway/notify_list.php" --data-binary "json={\"key\":\"$key\",$P}")
check "notify_list.php code ok with notifications" "$(echo "$r" | jget 'd["code"]=="ok" and len(d["notifications"])>0 and all(set(n)=={"id","title","body","date"} for n in d["notifications"])' | grep -qx True; echo $?)"
r=$(c "$(base api.example)/gateway/savestats.php" --data-binary "json={\"key\":\"$key\",$P,\"stats\":[{\"division_id\":1,\"value\":\"login\",\"datetime\":\"2024-05-01 10:00:00\",\"user_id\":1001,\"app_version\":\"3.1.0\"}]}")
check "savestats.php status ok" "$([ "$(echo "$r" | jget 'd["status"]')" = ok ]; echo $?)"
r=$(c "$(base feedback-gateway.example)/gateway/feedback.php" --data-binary "json={\"key\":\"$key\",$P,\"division_id\":1,\"name\":\"Dana\",\"email\":\"demo@sales.example\",\"feedback\":\"Self test\"}")
check "feedback.php code OK" "$([ "$(echo "$r" | jget 'd["code"]')" = OK ]; echo $?)"
r=$(c "$(base notify.vendor.example)/gateway/register.php" --data-binary '{"action":"register","app":"selftest","user_id":"1001","deviceToken":"selftest-token","device_id":"selftest","enviroment":"Production","os":"ANDROID","os_version":"14","language":"en"}')
check "register.php status OK" "$([ "$(echo "$r" | jget 'd["status"]')" = OK ]; echo $?)"

r=$(c "$(base api.example)/gateway/documents_upload.php" -F "json={\"key\":\"$key\",$P,\"date\":\"2024-05-03 11:22:33\",\"title\":\"Self test\",\"uuid\":\"selftest-$$\"}" -F "document=@content/pdfs/price-list.pdf")
doc=$(echo "$r" | jget 'd.get("document_id", 0)')
check "documents_upload.php code OK with document_id" "$([ "$doc" -gt 0 ]; echo $?)"
r=$(c "$(base api.example)/gateway/documents.php" --data-binary "json={\"key\":\"$key\",$P}")
check "documents.php lists the upload" "$(echo "$r" | jget "d['code']=='OK' and any(x['id']==$doc and x['uuid']=='selftest-$$' for x in d['documents'])" | grep -qx True; echo $?)"
c -o "$tmp/doc.pdf" "$(base api.example)/gateway/documents_document.php?key=$key&document=$doc"
check "documents_document.php returns the uploaded bytes" "$(cmp -s "$tmp/doc.pdf" content/pdfs/price-list.pdf; echo $?)"
r=$(c "$(base api.example)/gateway/documents_delete.php" --data-binary "json={\"key\":\"$key\",$P,\"document_id\":\"$doc\"}")
code=$(c -o /dev/null -w '%{http_code}' "$(base api.example)/gateway/documents_document.php?key=$key&document=$doc")
check "documents_delete.php code OK, then the document is gone" "$([ "$(echo "$r" | jget 'd["code"]')" = OK ] && [ "$code" = 404 ]; echo $?)"

r=$(c "$(base share.example)/gateway/share_send.php" -F "json={\"key\":\"$key\",$P,\"emails\":[\"someone@customer.example\"],\"message\":\"Self test\",\"files\":[\"$vfrom\"]}" -F "file_0=@content/files/release-notes.txt")
check "share_send.php code OK" "$([ "$(echo "$r" | jget 'd["code"]')" = OK ]; echo $?)"
r=$(c "$(base sales.vendor.example)/gateway/privacypolicy.php?code=selftest")
check "privacypolicy.php returns HTML naming the code" "$(echo "$r" | grep -q '<html' && echo "$r" | grep -q selftest; echo $?)"
code=$(c -o /dev/null -w '%{http_code}' "$(base images.example)/avatars/demo.png")
check "avatar image served" "$([ "$code" = 200 ]; echo $?)"

echo "$pass passed, $fail failed"
[ "$fail" -eq 0 ]
