// Stand-in backend for tests and manual runs of the app, not the real service.
//
// Usage: node stubs/server/server.js [port]   (no port or 0 = a free port)
// Listens on 127.0.0.1 only and prints one line "listening <port>" on stdout when ready.
// Set STANDIN_LOG=1 to log each call on stderr. State lives in memory; seed data is data.json.
//
// The app's placeholder hosts are rewritten to this server with the same path and query, so calls
// are routed on the path alone: repeated slashes count as one and a leading /api/user is optional
// (/categories = /api/user/categories, //static/help = /static/help). A `url` field is ignored.
// Replies are JSON with HTTP 200; `success` is "true" or "false" with `error` (+ `error_code`).
// Calls that send id + token answer {"success":"false","error":"Session expired","error_code":104}
// when the pair is not a live session.
//
// Socket.io (2.x, engine.io protocol 3) runs on the same port: see chat.js.
//
// Provider side (no session; POST form or JSON, GET with a query string; all answer
// {"success":"true","message":..,"data":..} or an error reply):
//   GET  /provider/requests       provider_id
//        -> data.waiting_now[] (now-requests this provider may accept), data.open_later[] (later
//           requests it may bid on), data.assigned[] (its jobs), all as job objects
//   POST /provider/accept         provider_id, request_id, [price_per_hour]
//        accepts a waiting now-request: provider assigned, provider_status 2, status 3
//        (price defaults to the user's price, else the provider's rate)
//   POST /provider/status         provider_id, request_id, provider_status (3 on the way, 4 arrived,
//        5 started, 6 finished), [total_time] (hours, at 6; default base_hours or 1),
//        [multipart picture: before image at 5, after image at 6]
//        3..5 -> status 4; 6 -> status 5 with invoice {base_price, time_price, tax_price, total,
//        total_time}; moves only forward; the user is notified
//   POST /provider/bid            provider_id, request_id, bid_amount, [comment]
//        bids (or re-bids) on an open later request (request_type 3: only the chosen provider;
//        1: within 50 km); bid_status "1"; the user is notified
//   POST /provider/counter_bid    provider_id, request_meta_id, accept (1/0), [bid_amount]
//        answers the user's counter-offer (bid_status "3"): accept=1 takes the user's amount;
//        accept=0 keeps the old amount or offers bid_amount; bid_status back to "1"
//   GET  /provider/counter_bids   provider_id, [request_id]
//        -> data[] bids of the provider; bid_status "3" + counter_amount = the user's offer
//           waiting for an answer; last_counter = the last answered offer
//   POST /provider/message        provider_id, user_id, message, [request_id], [unique_id]
//        stores a message of type "down", emits "message" to the user's sockets, notifies the user
//   GET  /provider/messages       provider_id, [user_id], [request_id]
//        -> data[] stored messages {message, type ("up" from the user), user_id, provider_id,
//           request_id, unique_id, created_at}; with user_id also online (true while the user has a
//           chat socket registered)
// A provider can also chat over socket.io: emit "update sender" {myid: "pro<providerId>"}, then
// "send message" {message, user_id, reqid, unique_id}; it receives the user's "message" events.
'use strict';

const http = require('http');
const socketIo = require('socket.io');

const { state, fail } = require('./store');
const { parseRequest } = require('./body');
const { placeholderPng } = require('./images');
const account = require('./account');
const catalogue = require('./catalogue');
const jobs = require('./jobs');
const bids = require('./bids');
const payments = require('./payments');
const notifications = require('./notifications');
const chat = require('./chat');
const provider = require('./provider');
const google = require('./google');

/** Calls that need no session. */
const open = Object.assign({}, account.open, catalogue.open, chat.open, google.open, provider.open, payments.open);
/** Calls that check id + token first. */
const authenticated = Object.assign({}, account.authenticated, catalogue.authenticated, jobs.authenticated,
    bids.authenticated, payments.authenticated, notifications.authenticated, chat.authenticated);

const log = process.env.STANDIN_LOG ? (line) => process.stderr.write(line + '\n') : () => {};

/** "/api/user//coupon/apply/" -> "coupon/apply"; "//static/help" -> "static/help". */
function routeName(pathname) {
    return pathname.replace(/\/{2,}/g, '/').replace(/^\/api\/user(?=\/|$)/, '').replace(/^\/+|\/+$/g, '');
}

function send(res, status, type, body) {
    res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body), 'Cache-Control': 'no-store' });
    res.end(body);
}

function sendJson(res, status, reply) {
    send(res, status, 'application/json; charset=utf-8', JSON.stringify(reply));
}

/** Finds the user of a live session id + token, or null. */
function sessionUser(params) {
    const user = state.users.get(Number(params.id));
    return user && params.token && user.tokens.has(params.token) ? user : null;
}

async function handle(req, res) {
    // Split by hand: new URL() would read a path starting with "//" as a host name.
    const mark = req.url.indexOf('?');
    const pathname = mark < 0 ? req.url : req.url.slice(0, mark);
    const url = new URL('http://127.0.0.1/' + (mark < 0 ? '' : req.url.slice(mark)));
    const name = routeName(pathname);
    if (name.startsWith('images/')) {
        send(res, 200, 'image/png', placeholderPng(name));
        return;
    }
    if (name.startsWith('uploads/')) {
        const upload = state.uploads.get(name.slice('uploads/'.length));
        if (upload) {
            res.writeHead(200, { 'Content-Type': upload.contentType, 'Content-Length': upload.data.length });
            res.end(upload.data);
        } else {
            sendJson(res, 404, fail('Unknown upload.', 404));
        }
        return;
    }
    let parsed;
    try {
        parsed = await parseRequest(req, url);
    } catch (e) {
        sendJson(res, 400, fail('Unreadable request body: ' + e.message, 400));
        return;
    }
    const ctx = { params: parsed.params, files: parsed.files, json: parsed.json, method: req.method, user: null, token: null };
    let reply;
    if (open[name]) {
        reply = open[name](ctx);
    } else if (authenticated[name]) {
        ctx.user = sessionUser(ctx.params);
        ctx.token = ctx.params.token;
        reply = ctx.user ? authenticated[name](ctx) : fail('Session expired', 104);
        if (!ctx.user && name === 'request_draft') {
            reply.data = {};  // LaterBiddingFragment reads data.temp_request_id without a success check
        }
    } else {
        sendJson(res, 404, fail('Unknown path: ' + pathname, 404));
        log(req.method + ' ' + pathname + ' -> 404');
        return;
    }
    log(req.method + ' ' + pathname + ' ' + JSON.stringify(ctx.params) + ' -> ' + JSON.stringify(reply).slice(0, 300));
    sendJson(res, 200, reply);
}

const server = http.createServer((req, res) => {
    handle(req, res).catch((e) => {
        process.stderr.write('stand-in backend error: ' + (e.stack || e) + '\n');
        if (!res.headersSent) {
            sendJson(res, 500, fail('Server error: ' + e.message, 500));
        }
    });
});

chat.attach(socketIo(server, { serveClient: false }));

const requested = Number(process.argv[2] || 0);
server.listen(isFinite(requested) ? requested : 0, '127.0.0.1', () => {
    const port = server.address().port;
    state.baseUrl = 'http://127.0.0.1:' + port;
    process.stdout.write('listening ' + port + '\n');
});

for (const signal of ['SIGINT', 'SIGTERM']) {
    process.on(signal, () => process.exit(0));
}
