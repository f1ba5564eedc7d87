// Stand-in backend for tests and manual runs of the app, not the real service.
// In-memory state, the seeded catalogue from data.json and the reply shapes shared by all areas.
'use strict';

const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

/** Job status codes (Util.Status in the app). */
const Status = {
    CREATED: 1, WAITING: 2, PROVIDER_ASSIGNED: 3, ONGOING: 4, COMPLETE_PENDING: 5,
    WAITING_PAYMENT_CONFIRM: 6, RATING: 7, COMPLETED: 8, CANCELLED: 9,
};

const state = {
    baseUrl: '',
    users: new Map(),        // id -> user (tokens: Set)
    drafts: new Map(),       // temp_request_id -> draft
    jobs: new Map(),         // request_id -> job
    bids: new Map(),         // request_meta_id -> bid
    messages: [],            // chat messages
    notifications: [],       // per user, see notify()
    favourites: [],          // {user_fav_provider_id, user_id, provider_id}
    cards: [],               // {id, user_id, card_token, last_four, card_type, is_default}
    reviews: [],             // reviews given through request_rating
    uploads: new Map(),      // file name -> {contentType, data}
    counters: {},
};

function nextId(name, start) {
    if (!state.counters[name]) {
        state.counters[name] = start || 0;
    }
    state.counters[name] += 1;
    return state.counters[name];
}

for (const seed of data.users) {
    state.users.set(seed.id, Object.assign({ tokens: new Set(), push_notification_status: 1, referred_by: null }, seed));
}
state.counters.user = Math.max(0, ...data.users.map((u) => u.id));

function pad(n) {
    return String(n).padStart(2, '0');
}

/** Formats a date as "yyyy-MM-dd HH:mm:ss" (local time), the one date format on the wire. */
function formatDate(date) {
    return date.getFullYear() + '-' + pad(date.getMonth() + 1) + '-' + pad(date.getDate()) + ' '
        + pad(date.getHours()) + ':' + pad(date.getMinutes()) + ':' + pad(date.getSeconds());
}

const MONTHS = ['jan', 'feb', 'mar', 'apr', 'may', 'jun', 'jul', 'aug', 'sep', 'oct', 'nov', 'dec'];

/**
 * Reads "yyyy-MM-dd HH:mm:ss" (seconds optional) or "dd MMM yyyy hh:mm a" and returns it as
 * "yyyy-MM-dd HH:mm:ss", or null when the text is neither.
 */
function parseDate(textValue) {
    const value = String(textValue || '').trim();
    let m = /^(\d{4})-(\d{2})-(\d{2})[ T](\d{2}):(\d{2})(?::(\d{2}))?$/.exec(value);
    if (m) {
        const date = new Date(+m[1], +m[2] - 1, +m[3], +m[4], +m[5], +(m[6] || 0));
        return isNaN(date.getTime()) || date.getMonth() !== +m[2] - 1 ? null : formatDate(date);
    }
    m = /^(\d{1,2}) ([A-Za-z]{3}) (\d{4}) (\d{1,2}):(\d{2}) ?([AaPp][Mm])$/.exec(value);
    if (m) {
        const month = MONTHS.indexOf(m[2].toLowerCase());
        if (month < 0) {
            return null;
        }
        let hours = +m[4] % 12;
        if (m[6].toLowerCase() === 'pm') {
            hours += 12;
        }
        return formatDate(new Date(+m[3], month, +m[1], hours, +m[5], 0));
    }
    return null;
}

function now() {
    return formatDate(new Date());
}

/** Makes a picture path absolute on this server ("/images/x.png" -> "http://127.0.0.1:port/images/x.png"). */
function absolute(picture) {
    if (!picture) {
        return '';
    }
    return picture.startsWith('/') ? state.baseUrl + picture : picture;
}

function money(value) {
    const number = Number(value);
    return isFinite(number) ? (Math.round(number * 100) / 100).toFixed(2) : '0.00';
}

function ok(fields) {
    return Object.assign({ success: 'true' }, fields || {});
}

function fail(error, code, extra) {
    const reply = { success: 'false', error: error };
    if (code !== undefined && code !== null) {
        reply.error_code = code;
    }
    return Object.assign(reply, extra || {});
}

/** Keeps an uploaded `picture` part in memory and returns its URL on this server. */
function saveUpload(file) {
    if (!file || !file.data || file.data.length === 0) {
        return null;
    }
    const type = /png/i.test(file.contentType) ? 'png' : 'jpg';
    const name = nextId('upload') + '.' + type;
    state.uploads.set(name, { contentType: type === 'png' ? 'image/png' : 'image/jpeg', data: file.data });
    return state.baseUrl + '/uploads/' + name;
}

// ---- catalogue look-ups ----

function category(id) {
    return data.categories.find((c) => String(c.category_id) === String(id)) || null;
}

function subCategory(id) {
    return data.sub_categories.find((s) => String(s.sub_category_id) === String(id)) || null;
}

function provider(id) {
    return data.providers.find((p) => String(p.provider_id) === String(id)) || null;
}

function providerReviews(providerId) {
    const p = provider(providerId);
    if (!p) {
        return [];
    }
    // The seeded reviews carry no request_id.
    const given = state.reviews.filter((r) => String(r.provider_id) === String(providerId));
    return p.reviews.concat(given).map((r) => ({
        request_id: r.request_id ? String(r.request_id) : '', provider_id: String(p.provider_id), user_name: r.user_name,
        user_picture: absolute(r.user_picture), comment: r.comment, rating: String(r.rating),
    }));
}

/** The provider's average rating rounded to an integer string ("0" without reviews). */
function providerRating(providerId) {
    const reviews = providerReviews(providerId);
    if (reviews.length === 0) {
        return '0';
    }
    const sum = reviews.reduce((total, r) => total + Number(r.rating), 0);
    return String(Math.round(sum / reviews.length));
}

/** Great-circle distance in km between two latitude/longitude pairs. */
function distanceKm(lat1, lng1, lat2, lng2) {
    const rad = Math.PI / 180;
    const a = Math.sin((lat2 - lat1) * rad / 2) ** 2
        + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lng2 - lng1) * rad / 2) ** 2;
    return 12742 * Math.asin(Math.sqrt(a));
}

function isFavourite(userId, providerId) {
    return state.favourites.some((f) => f.user_id === userId && String(f.provider_id) === String(providerId));
}

function priceSymbol(priceType) {
    return priceType === 'FIXED' ? 'fixed' : '/hr';
}

/** The fee of the sub-category's category (one fee per category). */
function commissionFee(subCategoryId) {
    const sub = subCategory(subCategoryId);
    const owner = sub && category(sub.category_id);
    return owner && owner.commission_fee !== undefined ? owner.commission_fee : data.config.default_commission_fee;
}

// ---- replies ----

/** The user object of register, login, update_profile, change_password, convert_to_manual_account. */
function userView(user, token) {
    return {
        id: String(user.id),
        token: token || '',
        name: user.name || '',
        email: user.email || '',
        mobile: user.mobile || '',
        picture: absolute(user.picture),
        bio: user.bio || '',
        whyme: user.whyme || '',
        login_by: user.login_by || 'manual',
        social_type: user.social_type || '',
        social_unique_id: user.social_unique_id || '',
        push_notification_status: user.push_notification_status,
    };
}

/** A job in the single_request key names (see /tmp/common.md of the project notes). */
function jobView(job) {
    const sub = subCategory(job.sub_category_id);
    const cat = category(job.category_id || (sub ? sub.category_id : ''));
    const p = job.provider_id ? provider(job.provider_id) : null;
    const invoice = job.invoice;
    const view = {
        request_id: String(job.request_id),
        temp_request_id: String(job.temp_request_id || ''),
        job_type: job.job_type,
        request_type: job.request_type || '',
        status: String(job.status),
        provider_status: String(job.provider_status),
        name: job.name || '',
        description: job.description || '',
        note: job.note || '',
        s_address: job.s_address || '',
        s_latitude: String(job.s_latitude),
        s_longitude: String(job.s_longitude),
        distance: job.distance || '',
        base_hours: job.base_hours || '',
        request_date: job.request_date,
        category_id: cat ? String(cat.category_id) : '',
        category_name: cat ? cat.category_name : '',
        sub_category_id: sub ? String(sub.sub_category_id) : '',
        sub_category_name: sub ? sub.sub_category_name : '',
        service_picture: job.service_picture || '',
        before_image: job.before_image || '',
        after_image: job.after_image || '',
        user_price: job.user_price || '',
        price_per_hour: job.price_per_hour || job.user_price || '',
        currency: data.config.currency,
        price_type: job.price_type || 'FIXED',
        price_per_symbol: priceSymbol(job.price_type),
        tax_price: invoice ? invoice.tax_price : '0',
        total: invoice ? invoice.total : '0',
        total_time: invoice ? invoice.total_time : '0',
        payment_mode: job.payment_mode || 'cod',
        commission_fee: String(commissionFee(job.sub_category_id)),
        bid_status: job.bid_status || '',
        provider_id: p ? String(p.provider_id) : '',
        provider_name: p ? p.name : '',
        provider_picture: p ? absolute(p.picture) : '',
        provider_phone: p ? p.phone : '',
        provider_email: p ? p.email : '',
        provider_rating: p ? providerRating(p.provider_id) : '0',
        provider_latitude: p ? String(p.latitude) : '0',
        provider_longitude: p ? String(p.longitude) : '0',
        is_fav_provider: p && isFavourite(job.user_id, p.provider_id) ? '1' : '0',
        created_at: job.created_at,
    };
    // An empty array until the job has an invoice.
    view.invoice = invoice ? [Object.assign({ payment_mode: job.payment_mode || 'cod' }, invoice)] : [];
    return view;
}

function bidView(bid) {
    const p = provider(bid.provider_id);
    const waiting = bid.bid_status === '3';
    return {
        request_id: String(bid.request_id),
        request_meta_id: String(bid.request_meta_id),
        provider_id: String(bid.provider_id),
        provider_name: p ? p.name : '',
        provider_picture: p ? absolute(p.picture) : '',
        // The app shows the comment and also uses it as the bid amount: the amount when there is no comment.
        comment: bid.comment || bid.bid_amount,
        rating: providerRating(bid.provider_id),
        bid_status: bid.bid_status,
        bid_amount: bid.bid_amount,
        price_per_hour: waiting ? bid.counter_amount : bid.bid_amount,
        counter_amount: bid.counter_amount || '',
        date: bid.updated_at,
    };
}

/**
 * Adds a notification for a user. fields: message, provider_id, request_id, chat_id (0 for job
 * events), type ("down" from the provider), unique_id.
 */
function notify(userId, fields) {
    const n = Object.assign({
        notification_id: nextId('notification'),
        user_id: userId,
        chat_id: 0,
        message: '',
        provider_id: '',
        request_id: '',
        type: 'down',
        unique_id: '',
        is_read: 0,
        date: now(),
    }, fields);
    state.notifications.push(n);
    return n;
}

function notificationView(n) {
    const p = n.provider_id ? provider(n.provider_id) : null;
    const job = n.request_id ? state.jobs.get(Number(n.request_id)) : null;
    return {
        notification_id: String(n.notification_id),
        chat_id: n.chat_id,
        message: n.message,
        provider_name: p ? p.name : '',
        provider_picture: p ? absolute(p.picture) : '',
        provider_id: p ? String(p.provider_id) : '',
        job_title: job ? job.name : '',
        s_address: job ? job.s_address : '',
        date: n.date,
        service_picture: job ? job.service_picture || '' : '',
        request_id: job ? String(job.request_id) : '',
        job_status: job ? String(job.status) : '0',
        is_read: n.is_read,
        type: n.type,
        unique_id: n.unique_id || '',
    };
}

module.exports = {
    data, state, Status, nextId, parseDate, now, absolute, money, ok, fail, saveUpload,
    category, subCategory, provider, providerReviews, providerRating, distanceKm, isFavourite, priceSymbol,
    commissionFee, userView, jobView, bidView, notify, notificationView,
};
