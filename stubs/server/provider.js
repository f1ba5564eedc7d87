// Stand-in backend for tests and manual runs of the app, not the real service.
// The provider's side as plain HTTP calls (no session; provider_id names the provider), so a test
// or a person can act as a provider. The call list is in the comment block of server.js.
'use strict';

const { data, state, Status, now, ok, fail, money, provider, jobView, bidView, notify, saveUpload } = require('./store');
const { bidRefusal, placeBid, answerCounterBid } = require('./bids');
const { storeAndRelay, messageView, online } = require('./chat');

const STEP_TEXT = { 3: 'is on the way for', 4: 'has arrived for', 5: 'started', 6: 'finished' };

function findProvider(ctx) {
    return provider(ctx.params.provider_id);
}

function requests(ctx) {
    const p = findProvider(ctx);
    if (!p) {
        return fail('Unknown provider.', 404);
    }
    const jobs = [...state.jobs.values()];
    return ok({
        data: {
            waiting_now: jobs.filter((j) => j.job_type === '1' && j.status === Status.WAITING && !j.provider_id
                && (!j.requested_provider_id || j.requested_provider_id === p.provider_id)).map(jobView),
            open_later: jobs.filter((j) => !bidRefusal(j, p)).map(jobView),
            assigned: jobs.filter((j) => j.provider_id === p.provider_id && j.status !== Status.CANCELLED).map(jobView),
        },
    });
}

/** Accepts a waiting now-request: provider_status 2, status 3. */
function accept(ctx) {
    const p = findProvider(ctx);
    const job = state.jobs.get(Number(ctx.params.request_id));
    if (!p) {
        return fail('Unknown provider.', 404);
    }
    if (!job || job.job_type !== '1') {
        return fail('Unknown now-request.', 404);
    }
    if (job.status !== Status.WAITING || job.provider_id) {
        return fail('This request is no longer waiting.', 127);
    }
    if (job.requested_provider_id && job.requested_provider_id !== p.provider_id) {
        return fail('This request was sent to another provider.', 127);
    }
    const price = ctx.params.price_per_hour || job.user_price || String(p.price_per_hour);
    if (!(Number(price) > 0)) {
        return fail('The price_per_hour must be a positive number.', 101);
    }
    job.provider_id = p.provider_id;
    job.price_per_hour = money(price);
    job.status = Status.PROVIDER_ASSIGNED;
    job.provider_status = 2;
    job.accepted_at = now();
    notify(job.user_id, { provider_id: p.provider_id, request_id: job.request_id, message: p.name + ' accepted your request ' + job.name });
    return ok({ message: 'Request accepted', data: jobView(job) });
}

/** The invoice of a finished job; hours = total_time (default base_hours, else 1). */
function invoice(job, totalTime) {
    const baseHours = Number(job.base_hours) > 0 ? Number(job.base_hours) : 1;
    const hours = Number(totalTime) > 0 ? Number(totalTime) : baseHours;
    const price = Number(job.price_per_hour || job.user_price) || 0;
    const base = job.price_type === 'HOUR' ? price * Math.min(hours, baseHours) : price;
    const time = job.price_type === 'HOUR' ? price * Math.max(0, hours - baseHours) : 0;
    const tax = (base + time) * data.config.tax_rate;
    return {
        base_price: money(base), time_price: money(time), tax_price: money(tax), total: money(base + time + tax),
        total_time: String(hours), is_coupon_applied: 0, coupon_code: '', coupon_amount: '0.00',
    };
}

/**
 * Moves an assigned job forward: 3 on the way, 4 arrived, 5 started, 6 finished (with invoice).
 * A `picture` part is kept as the before image (at 5) or the after image (at 6).
 */
function moveStatus(ctx) {
    const p = findProvider(ctx);
    const job = state.jobs.get(Number(ctx.params.request_id));
    const next = Number(ctx.params.provider_status || ctx.params.status);
    if (!p || !job || job.provider_id !== p.provider_id) {
        return fail('Unknown job for this provider.', 404);
    }
    if (![3, 4, 5, 6].includes(next)) {
        return fail('The provider_status must be 3 (on the way), 4 (arrived), 5 (started) or 6 (finished).', 101);
    }
    if (job.status === Status.CANCELLED) {
        return fail('The user cancelled this job.', 128);
    }
    if (next <= job.provider_status) {
        return fail('The job is already at provider_status ' + job.provider_status + '.', 129);
    }
    if (job.status < Status.PROVIDER_ASSIGNED) {
        return fail('The job is not confirmed yet.', 129);
    }
    const picture = saveUpload(ctx.files.picture);
    if (picture && next === 5) {
        job.before_image = picture;
    } else if (picture && next === 6) {
        job.after_image = picture;
    }
    job.provider_status = next;
    if (next === 6) {
        job.status = Status.COMPLETE_PENDING;
        job.invoice = invoice(job, ctx.params.total_time);
        job.finished_at = now();
    } else {
        job.status = Status.ONGOING;
    }
    notify(job.user_id, { provider_id: p.provider_id, request_id: job.request_id, message: p.name + ' ' + STEP_TEXT[next] + ' ' + job.name });
    return ok({ message: 'Status updated', data: jobView(job) });
}

function bid(ctx) {
    return placeBid(ctx.params.provider_id, ctx.params.request_id, ctx.params.bid_amount, ctx.params.comment);
}

function counterBid(ctx) {
    const accepted = ctx.params.accept === '1' || ctx.params.accept === 'true';
    return answerCounterBid(ctx.params.provider_id, ctx.params.request_meta_id, accepted, ctx.params.bid_amount);
}

/** The provider's bids, with the user's counter-offers (bid_status "3" = waiting for an answer). */
function counterBids(ctx) {
    const p = findProvider(ctx);
    if (!p) {
        return fail('Unknown provider.', 404);
    }
    const rows = [...state.bids.values()]
        .filter((b) => b.provider_id === p.provider_id && (!ctx.params.request_id || String(b.request_id) === String(ctx.params.request_id)))
        .map((b) => Object.assign(bidView(b), { last_counter: b.last_counter || null }));
    return ok({ data: rows });
}

function message(ctx) {
    const p = findProvider(ctx);
    const userId = Number(ctx.params.user_id);
    if (!p || !state.users.has(userId)) {
        return fail('Unknown user or provider.', 404);
    }
    if (!ctx.params.message) {
        return fail('The message field is required.', 101);
    }
    const m = storeAndRelay('down', userId, p.provider_id, ctx.params.message, ctx.params.request_id, ctx.params.unique_id, null);
    return ok({ message: 'Message sent', data: messageView(m) });
}

function messages(ctx) {
    const p = findProvider(ctx);
    if (!p) {
        return fail('Unknown provider.', 404);
    }
    const rows = state.messages.filter((m) => m.provider_id === p.provider_id
        && (!ctx.params.user_id || m.user_id === Number(ctx.params.user_id))
        && (!ctx.params.request_id || m.request_id === String(ctx.params.request_id)));
    const reply = ok({ data: rows.map(messageView) });
    if (ctx.params.user_id) {
        reply.online = online(ctx.params.user_id);
    }
    return reply;
}

module.exports = {
    open: {
        'provider/requests': requests,
        'provider/accept': accept,
        'provider/status': moveStatus,
        'provider/bid': bid,
        'provider/counter_bid': counterBid,
        'provider/counter_bids': counterBids,
        'provider/message': message,
        'provider/messages': messages,
    },
};
