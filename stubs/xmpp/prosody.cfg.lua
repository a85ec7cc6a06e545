-- Stand-in for the school's Openfire XMPP server (chat, friend and group messages, offline
-- messages, ping). Debian's prosody on 127.0.0.1:5222, one account per seeded user of the
-- back end (uid@127.0.0.1, the XMPP password its login answer carries as ofpwd); start.sh
-- registers them and starts prosody with this file. Plain SASL without TLS, for the old
-- Smack 3.2.1 client; no server-to-server.

run_as_root = true
data_path = "/tmp/jyt-prosody"
pidfile = "/tmp/jyt-prosody/prosody.pid"
certificates = "/tmp/jyt-prosody"
log = { info = "/tmp/jyt-prosody/prosody.log"; error = "/tmp/jyt-prosody/prosody.err" }

-- mod_bare_conflict.lua beside this file (start.sh sets JYT_XMPP_DIR to this folder).
plugin_paths = { ENV_JYT_XMPP_DIR }
modules_enabled = { "roster"; "saslauth"; "disco"; "presence"; "message"; "iq"; "offline"; "ping"; "posix"; "bare_conflict" }
modules_disabled = { "tls"; "s2s" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "127.0.0.1"
