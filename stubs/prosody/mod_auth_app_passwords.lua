-- Auth provider of the test chat server (Debian's real Prosody): the app logs in with fixed chat
-- passwords (YOUR_XMPP_PASSWORD from the celebrity list, CHAT_PASSWORD_PLACEHOLDER from go-live and
-- the join-stream push), so an account that exists logs in with any password the config's
-- app_chat_passwords lists; any other password, or an unknown account, is refused.
local new_sasl = require "util.sasl".new;
local accounts = module:open_store("accounts");
local passwords = module:get_option_set("app_chat_passwords", {});

local provider = {};

function provider.test_password(username, password)
    return accounts:get(username) ~= nil and passwords:contains(password) or nil;
end

function provider.user_exists(username)
    return accounts:get(username) ~= nil;
end

function provider.users()
    return accounts:users();
end

function provider.create_user(username, password)
    return accounts:set(username, { created = os.time() });
end

function provider.set_password(username, password)
    return accounts:set(username, { created = os.time() });
end

function provider.delete_user(username)
    return accounts:set(username, nil);
end

function provider.get_sasl_handler()
    return new_sasl(module.host, {
        plain_test = function(sasl, username, password, realm)
            return provider.test_password(username, password), true;
        end
    });
end

module:provides("auth", provider);
