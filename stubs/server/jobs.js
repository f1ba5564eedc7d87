// Stand-in backend for tests and manual runs of the app, not the real service.
// Job posting (drafts, now and later requests), status polls, job lists, detail and cancel.
'use strict';

const {
    state, Status, nextId, now, parseDate, ok, fail, saveUpload, category, subCategory, provider,
    jobView,
} = require('./store');

const DRAFT_KEYS = ['request_type', 's_address', 'name', 'description', 'note', 'user_price', 'base_hours',
    'request_date', 'price_type', 'distance'];

function isSet(value) {
    return value !== undefined && value !== null && value !== '' && value !== 'null';
}

function coordinate(value) {
    const number = Number(value);
    return isSet(value) && isFinite(number) ? number : 0;
}

/** The user's own job by request_id, or null. */
function ownJob(ctx) {
    const job = state.jobs.get(Number(ctx.params.request_id));
    return job && job.user_id === ctx.user.id ? job : null;
}

/** The user's current "now" request: waiting or in progress, not yet rated nor cancelled. */
function currentNowJob(userId) {
    let found = null;
    for (const job of state.jobs.values()) {
        if (job.user_id === userId && job.job_type === '1' && job.status >= Status.WAITING && job.status < Status.COMPLETED) {
            found = job;
        }
    }
    return found;
}

function requestDraft(ctx) {
    const p = ctx.params;
    if (p.job_type !== '1' && p.job_type !== '2') {
        return fail('The job_type must be 1 (now) or 2 (later).', 101, { data: {} });
    }
    if (isSet(p.sub_category_id) && !subCategory(p.sub_category_id)) {
        return fail('Unknown sub category.', 404, { data: {} });
    }
    if (isSet(p.category_id) && !category(p.category_id)) {
        return fail('Unknown category.', 404, { data: {} });
    }
    if (isSet(p.provider_id) && !provider(p.provider_id)) {
        return fail('Unknown provider.', 404, { data: {} });
    }
    if (isSet(p.price_type) && p.price_type !== 'FIXED' && p.price_type !== 'HOUR') {
        return fail('The price_type must be FIXED or HOUR.', 101, { data: {} });
    }
    let draft = state.drafts.get(Number(p.temp_request_id));
    if (!draft || draft.user_id !== ctx.user.id) {
        draft = { temp_request_id: nextId('draft'), user_id: ctx.user.id, s_latitude: 0, s_longitude: 0 };
        state.drafts.set(draft.temp_request_id, draft);
    }
    draft.job_type = p.job_type;
    for (const key of DRAFT_KEYS) {
        if (isSet(p[key])) {
            draft[key] = p[key];
        }
    }
    if (isSet(p.s_latitude)) {
        draft.s_latitude = coordinate(p.s_latitude);
        draft.s_longitude = coordinate(p.s_longitude);
    }
    if (isSet(p.sub_category_id)) {
        draft.sub_category_id = Number(p.sub_category_id);
        draft.category_id = subCategory(p.sub_category_id).category_id;
    } else if (isSet(p.category_id)) {
        draft.category_id = Number(p.category_id);
    }
    if (isSet(p.provider_id)) {
        draft.provider_id = Number(p.provider_id);
    }
    return ok({ message: 'Draft saved', data: { temp_request_id: String(draft.temp_request_id), job_type: draft.job_type } });
}

/** Builds a job from the user's draft and the request fields (request fields win when set). */
function newJob(ctx, draft, jobType) {
    const p = ctx.params;
    const pick = (key) => (isSet(p[key]) ? p[key] : draft[key] || '');
    const job = {
        request_id: nextId('job'),
        temp_request_id: draft.temp_request_id,
        user_id: ctx.user.id,
        job_type: jobType,
        request_type: pick('request_type'),
        status: Status.WAITING,
        provider_status: 0,
        name: pick('name'),
        description: pick('description'),
        note: pick('note'),
        s_address: pick('s_address'),
        s_latitude: isSet(p.s_latitude) ? coordinate(p.s_latitude) : draft.s_latitude,
        s_longitude: isSet(p.s_longitude) ? coordinate(p.s_longitude) : draft.s_longitude,
        distance: pick('distance'),
        base_hours: pick('base_hours'),
        request_date: now(),
        category_id: draft.category_id || '',
        sub_category_id: draft.sub_category_id || '',
        service_picture: '',
        before_image: '',
        after_image: '',
        user_price: pick('user_price'),
        price_per_hour: '',
        price_type: pick('price_type') || 'FIXED',
        payment_mode: (p.payment_mode || ctx.user.payment_mode || 'cod').toLowerCase(),
        provider_id: null,
        requested_provider_id: isSet(p.provider_id) ? Number(p.provider_id) : draft.provider_id || null,
        bid_status: '',
        invoice: null,
        created_at: now(),
    };
    const picture = saveUpload(ctx.files.picture);
    if (picture) {
        job.service_picture = picture;
    }
    return job;
}

function checkPaymentMode(ctx, mode) {
    if (mode !== 'card' && mode !== 'cod') {
        return fail('The payment_mode must be card or cod.', 101);
    }
    if (mode === 'card' && !state.cards.some((c) => c.user_id === ctx.user.id)) {
        return fail('Add a card first or pay in cash.', 130);
    }
    return null;
}

function ownDraft(ctx) {
    const draft = state.drafts.get(Number(ctx.params.temp_request_id));
    return draft && draft.user_id === ctx.user.id ? draft : null;
}

function requestNow(ctx) {
    const draft = ownDraft(ctx);
    if (!draft) {
        return fail('Unknown temp_request_id: save a draft first.', 404);
    }
    if (currentNowJob(ctx.user.id)) {
        return fail('You already have an ongoing request.', 120);
    }
    const problem = checkPaymentMode(ctx, (ctx.params.payment_mode || 'cod').toLowerCase());
    if (problem) {
        return problem;
    }
    const job = newJob(ctx, draft, '1');
    state.jobs.set(job.request_id, job);
    return ok({ message: 'Looking for a provider near you', data: jobView(job) });
}

function requestLater(ctx) {
    const p = ctx.params;
    const draft = ownDraft(ctx);
    if (!draft) {
        return fail('Unknown temp_request_id: save a draft first.', 404);
    }
    const date = parseDate(isSet(p.request_date) ? p.request_date : draft.request_date);
    if (!date) {
        return fail('The request_date must be yyyy-MM-dd HH:mm:ss.', 101);
    }
    const requestType = isSet(p.request_type) ? p.request_type : draft.request_type || '0';
    if (!['0', '1', '3'].includes(requestType)) {
        return fail('The request_type must be 0 (all providers), 1 (near the location) or 3 (one provider).', 101);
    }
    const providerId = isSet(p.provider_id) ? p.provider_id : draft.provider_id;
    if (requestType === '3' && !provider(providerId)) {
        return fail('Choose a provider for this request.', 101);
    }
    const priceType = isSet(p.price_type) ? p.price_type : draft.price_type || 'FIXED';
    if (priceType !== 'FIXED' && priceType !== 'HOUR') {
        return fail('The price_type must be FIXED or HOUR.', 101);
    }
    const price = isSet(p.user_price) ? p.user_price : draft.user_price;
    if (!(Number(price) > 0)) {
        return fail('Enter your bid price.', 101);
    }
    const problem = checkPaymentMode(ctx, (p.payment_mode || 'cod').toLowerCase());
    if (problem) {
        return problem;
    }
    const job = newJob(ctx, draft, '2');
    job.status = Status.CREATED;
    job.request_type = requestType;
    job.request_date = date;
    job.price_type = priceType;
    job.user_price = String(price);
    job.requested_provider_id = requestType === '3' ? Number(providerId) : null;
    state.jobs.set(job.request_id, job);
    return ok({ message: 'Your job has been posted', data: jobView(job) });
}

function requestUpdate(ctx) {
    const p = ctx.params;
    const job = ownJob(ctx);
    if (!job) {
        return fail('Unknown request.', 404);
    }
    if (job.provider_id || job.status >= Status.PROVIDER_ASSIGNED) {
        return fail('This job can no longer be edited.', 121);
    }
    let date = job.request_date;
    if (isSet(p.request_date)) {
        date = parseDate(p.request_date);
        if (!date) {
            return fail('The request_date must be yyyy-MM-dd HH:mm:ss.', 101);
        }
    }
    if (p.name !== undefined && !String(p.name).trim()) {
        return fail('The name field is required.', 101);
    }
    for (const key of ['s_address', 'name', 'description', 'note']) {
        if (p[key] !== undefined) {
            job[key] = p[key];
        }
    }
    if (isSet(p.s_latitude)) {
        job.s_latitude = coordinate(p.s_latitude);
        job.s_longitude = coordinate(p.s_longitude);
    }
    job.request_date = date;
    const picture = saveUpload(ctx.files.picture);
    if (picture) {
        job.service_picture = picture;
    }
    return ok({ message: 'Job updated', data: jobView(job) });
}

function waitingRequestCancel(ctx) {
    const job = currentNowJob(ctx.user.id);
    if (!job || job.status !== Status.WAITING || job.provider_id) {
        return fail('You have no waiting request.', 122);
    }
    job.status = Status.CANCELLED;
    job.cancelled_reason = 'Cancelled while waiting';
    return ok({ message: 'Your request has been cancelled' });
}

function paymentModeUpdate(ctx) {
    const mode = String(ctx.params.payment_mode || '').toLowerCase();
    const problem = checkPaymentMode(ctx, mode);
    if (problem) {
        return problem;
    }
    ctx.user.payment_mode = mode;
    const job = currentNowJob(ctx.user.id);
    if (job && !job.invoice) {
        job.payment_mode = mode;
    }
    return ok({ message: 'Payment mode updated', payment_mode: mode });
}

function statusCheckNow(ctx) {
    const job = currentNowJob(ctx.user.id);
    return ok({ data: job ? jobView(job) : {} });
}

function laterDetails(ctx) {
    const job = ownJob(ctx);
    return ok({ data: job && job.status !== Status.CANCELLED ? jobView(job) : {} });
}

function list(filter) {
    return (ctx) => {
        const jobs = [...state.jobs.values()]
            .filter((j) => j.user_id === ctx.user.id && filter(j))
            .sort((a, b) => b.request_id - a.request_id);
        return ok({ data: jobs.map(jobView) });
    };
}

const posted = (j) => (j.status === Status.CREATED || j.status === Status.WAITING) && !j.provider_id;
const confirmed = (j) => (j.status === Status.PROVIDER_ASSIGNED || j.status === Status.ONGOING)
    && j.provider_id && j.provider_status <= 2;
const ongoing = (j) => j.provider_status >= 3 && j.provider_status <= 6
    && j.status >= Status.ONGOING && j.status < Status.COMPLETED;
const history = (j) => j.status === Status.COMPLETED;

function singleRequest(ctx) {
    const job = ownJob(ctx);
    if (!job) {
        return fail('Unknown request.', 404);
    }
    const view = jobView(job);
    view.bids_count = String([...state.bids.values()].filter((b) => b.request_id === job.request_id).length);
    view.cancelled_reason = job.cancelled_reason || '';
    return ok({ data: view });
}

function cancelRequest(ctx) {
    const job = ownJob(ctx);
    if (!job) {
        return fail('Unknown request.', 404);
    }
    if (job.status === Status.CANCELLED) {
        return fail('This job is already cancelled.', 123);
    }
    if (job.status >= Status.COMPLETE_PENDING || job.provider_status >= 4) {
        return fail('The job has started and can no longer be cancelled.', 123);
    }
    job.status = Status.CANCELLED;
    job.cancelled_reason = ctx.params.cancelled_reason || '';
    for (const bid of state.bids.values()) {
        if (bid.request_id === job.request_id) {
            bid.bid_status = '0';
        }
    }
    return ok({ message: 'Your job has been cancelled' });
}

module.exports = {
    ownJob: ownJob,
    authenticated: {
        request_draft: requestDraft,
        request_now: requestNow,
        request_later: requestLater,
        request_update: requestUpdate,
        waiting_request_cancel: waitingRequestCancel,
        payment_mode_update: paymentModeUpdate,
        request_status_check_now: statusCheckNow,
        request_later_details: laterDetails,
        posted_requests: list(posted),
        confirmed_requests: list(confirmed),
        ongoing_requests: list(ongoing),
        history: list(history),
        single_request: singleRequest,
        cancel_request: cancelRequest,
    },
};
