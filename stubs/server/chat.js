// Stand-in backend for tests and manual runs of the app, not the real service.
// Chat between a user and a provider: stored history, read marks and the socket.io relay.
// A user's sockets register with myid "up<userId>", a provider's with "pro<providerId>"; each
// socket joins a room of that name, and messages go to the other side's room only.
'use strict';

const { state, nextId, now, ok, fail, provider, notify } = require('./store');

let io = null;

function uniqueIdOf(userId, providerId, given) {
    return given ? String(given) : userId + '.' + providerId;
}

/**
 * Stores one message and relays it. from: "up" (user to provider) or "down" (provider to user).
 * exceptSocket: the sending socket, which never gets its own message back.
 */
function storeAndRelay(from, userId, providerId, text, requestId, uniqueId, exceptSocket) {
    const message = {
        message_id: nextId('message'),
        user_id: Number(userId),
        provider_id: Number(providerId),
        request_id: requestId ? String(requestId) : '',
        unique_id: uniqueIdOf(userId, providerId, uniqueId),
        type: from,
        message: String(text),
        data_type: 'TEXT',
        read: false,
        created_at: now(),
    };
    state.messages.push(message);
    const payload = {
        type: message.type,
        message: message.message,
        user_id: String(message.user_id),
        provider_id: String(message.provider_id),
        reqid: message.request_id,
        unique_id: message.unique_id,
        data_type: message.data_type,
        message_id: String(message.message_id),
        created_at: message.created_at,
    };
    const room = from === 'up' ? 'pro' + message.provider_id : 'up' + message.user_id;
    if (io) {
        (exceptSocket ? exceptSocket.to(room) : io.to(room)).emit('message', payload);
    }
    if (from === 'down') {
        notify(message.user_id, {
            chat_id: message.message_id, message: message.message, provider_id: message.provider_id,
            request_id: message.request_id, type: 'down', unique_id: message.unique_id,
        });
    }
    return message;
}

/** Messages of one conversation: user and provider, narrowed to request_id when given. */
function conversation(userId, providerId, requestId) {
    return state.messages.filter((m) => m.user_id === Number(userId) && m.provider_id === Number(providerId)
        && (!requestId || m.request_id === String(requestId)));
}

function messageView(m) {
    return {
        message_id: String(m.message_id), message: m.message, type: m.type, user_id: String(m.user_id),
        provider_id: String(m.provider_id), request_id: m.request_id, unique_id: m.unique_id,
        data_type: m.data_type, is_read: m.read ? 1 : 0, created_at: m.created_at,
    };
}

function getMessages(ctx) {
    if (!provider(ctx.params.provider_id)) {
        return fail('Unknown provider.', 404);
    }
    return ok({ data: conversation(ctx.user.id, ctx.params.provider_id, ctx.params.request_id).map(messageView) });
}

/** Marks the messages of one side ("type") of a conversation as read. No session is sent. */
function updateStatus(ctx) {
    const p = ctx.params;
    if (!state.users.has(Number(p.user_id)) || !provider(p.provider_id)) {
        return fail('Unknown user or provider.', 404);
    }
    let count = 0;
    for (const m of conversation(p.user_id, p.provider_id, p.request_id)) {
        if (!p.type || m.type === p.type) {
            count += m.read ? 0 : 1;
            m.read = true;
        }
    }
    return ok({ message: count + ' messages marked as read' });
}

/** True while a socket of this user has registered ("update sender" with "up<userId>"). */
function online(userId) {
    const room = io && io.sockets.adapter.rooms['up' + Number(userId)];
    return Boolean(room && room.length > 0);
}

/** Wires the socket.io server: "update sender", "send message", "update push". */
function attach(server) {
    io = server;
    io.on('connection', (socket) => {
        socket.on('update sender', (data) => {
            const myid = data && data.myid ? String(data.myid) : '';
            if (!/^(up|pro)\d+$/.test(myid)) {
                return;
            }
            if (socket.myid && socket.myid !== myid) {
                socket.leave(socket.myid);
            }
            socket.myid = myid;
            socket.join(myid);
        });
        socket.on('send message', (data) => {
            if (!data || data.message === undefined || data.message === '') {
                return;
            }
            const fromProvider = socket.myid ? socket.myid.startsWith('pro') : data.type === 'down';
            let userId = data.user_id;
            let providerId = data.provider_id;
            if (socket.myid && !fromProvider) {
                userId = socket.myid.slice(2);
            } else if (socket.myid && fromProvider) {
                providerId = socket.myid.slice(3);
            }
            if (!state.users.has(Number(userId)) || !provider(providerId)) {
                return;
            }
            storeAndRelay(fromProvider ? 'down' : 'up', userId, providerId, data.message, data.reqid, data.unique_id, socket);
        });
        socket.on('update push', (data) => {
            socket.lastPush = data;
        });
    });
}

module.exports = {
    attach: attach,
    storeAndRelay: storeAndRelay,
    online: online,
    messageView: messageView,
    open: {
        'message/update/status': updateStatus,
    },
    authenticated: {
        'message/get': getMessages,
    },
};
