-- Config of the chat server for tests and runs: Debian's real Prosody (not a stand-in), on loopback
-- only, plain TCP, one XMPP domain with its multi-user chat service (the live streams' rooms).
-- The test helper writes it per run, filling in @BASE@ (a scratch directory), @PORT@ (a free port)
-- and @PLUGINS@ (this folder); accounts are registered there with prosodyctl. An account logs in
-- with any of the app's fixed chat passwords (mod_auth_app_passwords.lua beside this file).
data_path = "@BASE@/data"
pidfile = "@BASE@/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = "@BASE@/prosody.log" } }
certificates = "@BASE@/certs"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
modules_disabled = { "s2s" }
modules_enabled = { "saslauth", "disco", "roster", "ping" }
c2s_require_encryption = false
plugin_paths = { "@PLUGINS@" }
authentication = "app_passwords"
app_chat_passwords = { "YOUR_XMPP_PASSWORD", "CHAT_PASSWORD_PLACEHOLDER" }
allow_unencrypted_plain_auth = true
storage = "internal"

VirtualHost "chat.localhost"

Component "conference.chat.localhost" "muc"
    muc_room_locking = false
