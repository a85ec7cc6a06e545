-- Stand-in detail: the school's Openfire ends a session that a new login of the same account and
-- resource replaces with <stream:error><conflict/></stream:error> alone; prosody adds a <text>
-- after it, which Smack 3.2.1 names "stream:error (text)". This hands on the bare condition.
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
