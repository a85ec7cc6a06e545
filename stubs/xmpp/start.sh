#!/usr/bin/env bash
# Stand-in XMPP server (for the school's Openfire): registers one account per user of the back
# end's seed (stubs/server/seed.json: uid@127.0.0.1, password xmppPassword) and starts Debian's
# prosody on 127.0.0.1:5222 in the background with prosody.cfg.lua beside this script. Does
# nothing if it is already running. Data, pid and logs in /tmp/jyt-prosody.
set -euo pipefail
cd "$(dirname "$0")"
CFG="$PWD/prosody.cfg.lua"
export JYT_XMPP_DIR="$PWD"
DATA=/tmp/jyt-prosody
PID="$DATA/prosody.pid"

if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then
	exit 0
fi
mkdir -p "$DATA"
python3 -c 'import json, sys
for u in json.load(open(sys.argv[1]))["users"]:
	print(u["uid"], u["xmppPassword"])' ../server/seed.json |
while read -r uid pwd; do
	prosodyctl --config "$CFG" register "$uid" 127.0.0.1 "$pwd"
done

nohup prosody --config "$CFG" -F >>"$DATA/prosody.out" 2>&1 </dev/null &
for _ in $(seq 50); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
		exit 0
	fi
	sleep 0.2
done
echo "prosody did not start, see $DATA" >&2
exit 1
