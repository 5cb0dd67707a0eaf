-- Config of the chat server for tests and runs: Debian's real Prosody (not a stand-in), on loopback
-- only, plain TCP, one XMPP domain with its multi-user chat service (the live streams' rooms).
-- The test helper writes it per run, filling in @BASE@ (a scratch directory) and @PORT@ (a free
-- port); accounts are registered there with prosodyctl.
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
authentication = "internal_hashed"
storage = "internal"

VirtualHost "chat.localhost"

Component "conference.chat.localhost" "muc"
    muc_room_locking = false
