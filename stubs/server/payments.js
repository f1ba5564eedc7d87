// Stand-in backend for tests and manual runs of the app, not the real service.
// Cards, the Stripe publishable key, coupons, payment and rating of a finished job.
'use strict';

const { data, state, Status, nextId, now, ok, fail, money, provider, jobView } = require('./store');
const { ownJob } = require('./jobs');
const { addFavourite } = require('./catalogue');

const CARD_TYPES = ['American Express', 'Diners Club', 'Discover', 'JCB', 'MasterCard', 'Visa', 'UnionPay', 'Unknown'];

/** The brand of a card: a valid card_type sent along, else guessed from the token text, else Visa. */
function cardType(cardTypeParam, cardToken) {
    if (CARD_TYPES.includes(cardTypeParam)) {
        return cardTypeParam;
    }
    const token = String(cardToken || '').toLowerCase();
    const rules = [['amex', 'American Express'], ['diners', 'Diners Club'], ['discover', 'Discover'],
        ['jcb', 'JCB'], ['mastercard', 'MasterCard'], ['unionpay', 'UnionPay']];
    const rule = rules.find((r) => token.includes(r[0]));
    return rule ? rule[1] : 'Visa';
}

function userCards(userId) {
    return state.cards.filter((c) => c.user_id === userId);
}

function cardView(card) {
    return { id: String(card.id), last_four: card.last_four, is_default: card.is_default ? 1 : 0, card_type: card.card_type };
}

/**
 * Payment modes: the user's cards in card[]. The form call (MainViewModel.getCards: the payment
 * sheet's small rows, JobResultActivity) also lists the cash mode (last_four "Cash", card_type ""),
 * the default mode while no card is the default. The JSON call (CardActivityStripe, whose rows each
 * need a card brand) lists the cards alone.
 */
function paymentModes(ctx) {
    const cards = userCards(ctx.user.id);
    const rows = cards.map(cardView);
    if (!ctx.json) {
        rows.push({ id: 'cash', last_four: 'Cash', is_default: cards.some((c) => c.is_default) ? 0 : 1, card_type: '' });
    }
    return ok({
        message: 'Payment modes',
        data: { configurations: { stripe_publishable_key: data.config.stripe_publishable_key } },
        card: rows,
    });
}

function publicStripeKey() {
    return ok({ stripe_public_key: data.config.stripe_publishable_key });
}

function cardAdd(ctx) {
    const p = ctx.params;
    const token = p.card_token || p.payment_method_nonce || '';
    if (!token) {
        return fail('The card_token field is required.', 101);
    }
    const lastFour = String(p.last_four || '');
    if (!/^\d{4}$/.test(lastFour)) {
        return fail('The last_four must be 4 digits.', 101);
    }
    const cards = userCards(ctx.user.id);
    if (cards.some((c) => c.card_token === token)) {
        return fail('This card is already added.', 131);
    }
    const card = {
        id: nextId('card'), user_id: ctx.user.id, card_token: token, last_four: lastFour,
        card_type: cardType(p.card_type, token), is_default: cards.length === 0, created_at: now(),
    };
    state.cards.push(card);
    return ok({ message: 'Card added', data: cardView(card) });
}

function ownCard(ctx) {
    return userCards(ctx.user.id).find((c) => String(c.id) === String(ctx.params.card_id)) || null;
}

function cardDefault(ctx) {
    const card = ownCard(ctx);
    if (!card) {
        return fail('Unknown card.', 404);
    }
    userCards(ctx.user.id).forEach((c) => { c.is_default = c === card; });
    return ok({ message: 'Default card changed', data: cardView(card) });
}

function cardDelete(ctx) {
    const card = ownCard(ctx);
    if (!card) {
        return fail('Unknown card.', 404);
    }
    if (card.is_default) {
        return fail("The default card can't be deleted.", 132);
    }
    state.cards.splice(state.cards.indexOf(card), 1);
    return ok({ message: 'Card deleted' });
}

function brainTreeToken() {
    return fail('Braintree is not used by this backend.', 404);
}

/** Checks a coupon code against the coupons table; returns {coupon} or {error}. */
function findCoupon(code) {
    const coupon = data.coupons.find((c) => c.code.toLowerCase() === String(code || '').trim().toLowerCase());
    if (!coupon) {
        return { error: fail('Invalid coupon code.', 141) };
    }
    if (!coupon.active) {
        return { error: fail('This coupon has expired.', 142) };
    }
    return { coupon };
}

function discount(coupon, total) {
    const amount = coupon.type === 'percent' ? total * coupon.value / 100 : coupon.value;
    return Math.min(total, Math.round(amount * 100) / 100);
}

/** The user's finished, unpaid job, or an error reply. */
function payableJob(ctx) {
    const job = ownJob(ctx);
    if (!job) {
        return { error: fail('Unknown request.', 404) };
    }
    if (job.status >= Status.WAITING_PAYMENT_CONFIRM && job.status !== Status.CANCELLED) {
        return { error: fail('This job is already paid.', 143) };
    }
    if (job.status !== Status.COMPLETE_PENDING || !job.invoice) {
        return { error: fail('The job is not finished yet.', 144) };
    }
    return { job };
}

function couponApply(ctx) {
    const found = payableJob(ctx);
    if (found.error) {
        return found.error;
    }
    const coupon = findCoupon(ctx.params.coupon_code);
    if (coupon.error) {
        return coupon.error;
    }
    const total = Number(found.job.invoice.total);
    const amount = discount(coupon.coupon, total);
    return ok({
        message: 'Coupon applied',
        data: {
            currency: data.config.currency,
            coupon_code: coupon.coupon.code,
            coupon_amount: money(amount),
            remaining_amount: money(total - amount),
        },
    });
}

function payNow(ctx) {
    const found = payableJob(ctx);
    if (found.error) {
        return found.error;
    }
    const job = found.job;
    if (ctx.params.is_paid !== undefined && ctx.params.is_paid !== '1') {
        return fail('is_paid must be 1.', 101);
    }
    const mode = String(ctx.params.payment_mode || job.payment_mode || 'cod').toLowerCase();
    if (mode !== 'card' && mode !== 'cod') {
        return fail('The payment_mode must be card or cod.', 101);
    }
    if (mode === 'card' && !userCards(ctx.user.id).some((c) => c.is_default)) {
        return fail('Add a card first or pay in cash.', 130);
    }
    if (ctx.params.coupon_code) {
        const coupon = findCoupon(ctx.params.coupon_code);
        if (coupon.error) {
            return coupon.error;
        }
        job.invoice.is_coupon_applied = 1;
        job.invoice.coupon_code = coupon.coupon.code;
        job.invoice.coupon_amount = money(discount(coupon.coupon, Number(job.invoice.total)));
    }
    job.payment_mode = mode;
    job.status = Status.WAITING_PAYMENT_CONFIRM;
    job.paid_at = now();
    return ok({ message: 'Payment done', data: jobView(job) });
}

function requestRating(ctx) {
    const p = ctx.params;
    const job = ownJob(ctx);
    if (!job || !job.provider_id) {
        return fail('Unknown request.', 101);
    }
    if (job.rated) {
        return fail('You already rated this job.', 177, { message: 'Your rating was saved earlier' });
    }
    if (job.status !== Status.WAITING_PAYMENT_CONFIRM && job.status !== Status.RATING) {
        return fail('The job is not paid yet.', 150);
    }
    if (!/^[1-5]$/.test(String(p.rating || ''))) {
        return fail('The rating must be 1 to 5.', 101);
    }
    state.reviews.push({
        request_id: job.request_id, provider_id: job.provider_id, user_id: ctx.user.id, user_name: ctx.user.name,
        user_picture: ctx.user.picture, comment: p.comment || '', rating: Number(p.rating), is_abuse: p.is_abuse === '1',
    });
    if (p.is_fav_provider === '1') {
        addFavourite(ctx.user.id, job.provider_id);
    }
    job.rated = true;
    job.status = Status.COMPLETED;
    const name = provider(job.provider_id).name;
    return ok({ message: 'Thanks for rating ' + name });
}

module.exports = {
    // The publishable key is public: CardActivityStripe reads it with no success check, so it is
    // answered whatever the session.
    open: {
        get_public_stripe_key: publicStripeKey,
    },
    authenticated: {
        payment_modes: paymentModes,
        card_add: cardAdd,
        card_default: cardDefault,
        card_delete: cardDelete,
        getbraintreetoken: brainTreeToken,
        'coupon/apply': couponApply,
        paynow: payNow,
        request_rating: requestRating,
    },
};
