// Stand-in backend for tests and manual runs of the app, not the real service.
// Bids on later requests: the user's side (bids, assign_request, confirm_bid) and the helpers the
// provider side uses (placeBid, answerCounterBid).
'use strict';

const { data, state, Status, nextId, now, ok, fail, money, provider, distanceKm, bidView, notify } = require('./store');
const { ownJob } = require('./jobs');

/** bid_status values: "1" offer open, "3" user's counter-offer waiting for the provider, "2" confirmed, "0" closed. */
const BID = { OPEN: '1', CONFIRMED: '2', WAITING: '3', CLOSED: '0' };

function jobBids(requestId) {
    return [...state.bids.values()].filter((b) => b.request_id === requestId).sort((a, b) => a.request_meta_id - b.request_meta_id);
}

function bids(ctx) {
    const job = ownJob(ctx);
    if (!job) {
        return fail('Unknown request.', 404);
    }
    return ok({ data: jobBids(job.request_id).filter((b) => b.bid_status !== BID.CLOSED).map(bidView) });
}

/** The user's bid on their own open later request, or an error reply. */
function ownOpenBid(ctx) {
    const job = ownJob(ctx);
    const bid = state.bids.get(Number(ctx.params.request_meta_id));
    if (!job || !bid || bid.request_id !== job.request_id) {
        return { error: fail('Unknown bid.', 404) };
    }
    if (job.status !== Status.CREATED || job.provider_id) {
        return { error: fail('This job is no longer open for bids.', 124) };
    }
    return { job, bid };
}

/** The user's counter-offer (price_per_hour) on a provider's bid. */
function assignRequest(ctx) {
    const found = ownOpenBid(ctx);
    if (found.error) {
        return found.error;
    }
    const amount = String(ctx.params.price_per_hour || '').trim();
    if (!/^\d+(\.\d{1,2})?$/.test(amount) || Number(amount) <= 0) {
        return fail('Enter an amount with at most 2 decimals.', 101);
    }
    if (found.bid.bid_status === BID.WAITING) {
        return fail('Your last offer is still waiting for the provider.', 125);
    }
    found.bid.counter_amount = amount;
    found.bid.bid_status = BID.WAITING;
    found.bid.updated_at = now();
    return ok({ message: 'Your offer of ' + data.config.currency + amount + ' has been sent to the provider' });
}

/** The user accepts a provider's bid: the job gets that provider at the bid amount. */
function confirmBid(ctx) {
    const found = ownOpenBid(ctx);
    if (found.error) {
        return found.error;
    }
    const { job, bid } = found;
    if (ctx.params.provider_id && String(ctx.params.provider_id) !== String(bid.provider_id)) {
        return fail('This bid belongs to another provider.', 101);
    }
    for (const other of jobBids(job.request_id)) {
        other.bid_status = other === bid ? BID.CONFIRMED : BID.CLOSED;
    }
    bid.counter_amount = '';
    job.provider_id = bid.provider_id;
    job.price_per_hour = bid.bid_amount;
    job.status = Status.ONGOING;
    job.provider_status = 2;
    return ok({ message: 'Bid confirmed' });
}

/** May this provider bid on this job? Returns an error text or null. */
function bidRefusal(job, p) {
    if (!job || job.job_type !== '2') {
        return 'Unknown later request.';
    }
    if (job.status !== Status.CREATED || job.provider_id) {
        return 'This job is no longer open for bids.';
    }
    if (job.request_type === '3' && job.requested_provider_id !== p.provider_id) {
        return 'This job was offered to another provider.';
    }
    if (job.request_type === '1' && distanceKm(job.s_latitude, job.s_longitude, p.latitude, p.longitude) > 50) {
        return 'This job is too far from you.';
    }
    return null;
}

/** A provider bids (or re-bids) on a later request. */
function placeBid(providerId, requestId, amountText, comment) {
    const p = provider(providerId);
    const job = state.jobs.get(Number(requestId));
    const refusal = p ? bidRefusal(job, p) : 'Unknown provider.';
    if (refusal) {
        return fail(refusal, refusal.startsWith('Unknown') ? 404 : 124);
    }
    const amount = String(amountText || '').trim();
    if (!(Number(amount) > 0)) {
        return fail('The bid_amount must be a positive number.', 101);
    }
    let bid = jobBids(job.request_id).find((b) => b.provider_id === p.provider_id);
    if (!bid) {
        bid = { request_meta_id: nextId('bid'), request_id: job.request_id, provider_id: p.provider_id };
        state.bids.set(bid.request_meta_id, bid);
    }
    bid.bid_amount = money(amount);
    bid.comment = comment ? String(comment) : '';
    bid.bid_status = BID.OPEN;
    bid.counter_amount = '';
    bid.updated_at = now();
    notify(job.user_id, {
        provider_id: p.provider_id, request_id: job.request_id,
        message: p.name + ' placed a bid of ' + data.config.currency + bid.bid_amount + ' on ' + job.name,
    });
    return ok({ message: 'Bid placed', data: bidView(bid) });
}

/**
 * A provider answers the user's counter-offer: accept takes the user's amount; otherwise the bid
 * stays at its amount or at the new bid_amount when one is given.
 */
function answerCounterBid(providerId, requestMetaId, accept, newAmount) {
    const bid = state.bids.get(Number(requestMetaId));
    if (!bid || String(bid.provider_id) !== String(providerId)) {
        return fail('Unknown bid.', 404);
    }
    if (bid.bid_status !== BID.WAITING) {
        return fail('There is no counter-offer waiting on this bid.', 126);
    }
    const job = state.jobs.get(bid.request_id);
    const p = provider(providerId);
    let message;
    if (accept) {
        bid.bid_amount = money(bid.counter_amount);
        message = p.name + ' accepted your offer of ' + data.config.currency + bid.bid_amount + ' on ' + job.name;
    } else if (newAmount !== undefined && newAmount !== '') {
        if (!(Number(newAmount) > 0)) {
            return fail('The bid_amount must be a positive number.', 101);
        }
        bid.bid_amount = money(newAmount);
        message = p.name + ' answered your offer with ' + data.config.currency + bid.bid_amount + ' on ' + job.name;
    } else {
        message = p.name + ' declined your offer on ' + job.name;
    }
    bid.last_counter = { amount: bid.counter_amount, accepted: !!accept, answered_at: now() };
    bid.counter_amount = '';
    bid.bid_status = BID.OPEN;
    bid.updated_at = now();
    notify(job.user_id, { provider_id: bid.provider_id, request_id: job.request_id, message: message });
    return ok({ message: 'Answer sent', data: bidView(bid) });
}

module.exports = {
    bidRefusal: bidRefusal,
    placeBid: placeBid,
    answerCounterBid: answerCounterBid,
    authenticated: {
        bids: bids,
        assign_request: assignRequest,
        confirm_bid: confirmBid,
    },
};
