// Stand-in backend for tests and manual runs of the app, not the real service.
// Catalogue calls: categories, sub-categories, search, providers, favourites, gallery, static
// pages and the app configuration.
'use strict';

const {
    data, state, nextId, ok, fail, absolute, category, subCategory, provider, providerReviews,
    providerRating, isFavourite, priceSymbol, commissionFee, jobView,
} = require('./store');

function categoryView(c) {
    return { category_id: String(c.category_id), category_name: c.category_name, category_picture: absolute(c.category_picture) };
}

function subCategoryView(s) {
    return {
        sub_category_id: String(s.sub_category_id),
        category_id: String(s.category_id),
        sub_category_name: s.sub_category_name,
        sub_category_picture: absolute(s.sub_category_picture),
        category_description: s.category_description,
        commission_fee: commissionFee(s.sub_category_id),
    };
}

function categories() {
    return ok({ data: data.categories.map(categoryView) });
}

function subCategories(ctx) {
    const id = ctx.params.category_id;
    let rows = data.sub_categories;
    if (id && id !== 'null') {
        if (!category(id)) {
            return fail('Unknown category.', 404);
        }
        rows = rows.filter((s) => String(s.category_id) === String(id));
    }
    const fee = rows.length ? commissionFee(rows[0].sub_category_id) : data.config.default_commission_fee;
    return ok({ commission_fee: fee, data: rows.map(subCategoryView) });
}

function search(ctx) {
    const key = String(ctx.params.key || '').trim().toLowerCase();
    if (!key) {
        return ok({ data: [] });
    }
    const matches = (textValue) => String(textValue || '').toLowerCase().includes(key);
    const jobs = [...state.jobs.values()]
        .filter((j) => j.user_id === ctx.user.id && j.status !== 9 && (matches(j.name) || matches(j.description)))
        .map(jobView);
    const subs = data.sub_categories.filter((s) => matches(s.sub_category_name)).map(subCategoryView);
    const cats = data.categories.filter((c) => matches(c.category_name)).map(categoryView);
    // SearchAdapter picks the group kind from the title, case-sensitively: "job" = jobs,
    // "subc" = sub-categories, anything else = categories.
    const groups = [
        { title: 'Matching jobs', items: jobs },
        { title: 'Matching subcategories', items: subs },
        { title: 'Categories', items: cats },
    ].filter((g) => g.items.length > 0);
    return ok({ data: groups });
}

/** The job a provider is busy with right now, if any. */
function currentJob(providerId) {
    return [...state.jobs.values()].find((j) => String(j.provider_id) === String(providerId)
        && j.provider_status >= 2 && j.provider_status <= 5 && j.status < 8) || null;
}

function providerProfile(ctx) {
    const p = provider(ctx.params.provider_id);
    if (!p) {
        return fail('Unknown provider.', 404);
    }
    const sub = subCategory(p.sub_category_id);
    const history = ctx.params.with_job_history === '1'
        ? [...state.jobs.values()].filter((j) => String(j.provider_id) === String(p.provider_id) && j.status >= 6 && j.status <= 8).map(jobView)
        : [];
    return ok({
        data: {
            provider_id: String(p.provider_id),
            provider_name: p.name,
            provider_picture: absolute(p.picture),
            rating: providerRating(p.provider_id),
            skills: p.skills,
            bio: p.bio,
            why_me: p.why_me,
            email: p.email,
            phone: p.phone,
            sub_category_name: sub ? sub.sub_category_name : '',
            price_per_hour: String(p.price_per_hour),
            price_type: p.price_type,
            currency: data.config.currency,
            promo_video: p.promo_video,
            is_fav_provider: isFavourite(ctx.user.id, p.provider_id) ? '1' : '0',
            ratings: providerReviews(p.provider_id),
            history: history,
            gallery: p.gallery.map((g) => ({ picture: absolute(g.picture), provider_gallery_id: String(g.provider_gallery_id) })),
        },
    });
}

function requestProviders(ctx) {
    const draft = state.drafts.get(Number(ctx.params.temp_request_id));
    if (!draft || draft.user_id !== ctx.user.id) {
        return fail('Unknown temp_request_id.', 404);
    }
    const sub = subCategory(draft.sub_category_id);
    let providers = data.providers;
    if (sub) {
        providers = providers.filter((p) => String(p.sub_category_id) === String(sub.sub_category_id));
    } else if (category(draft.category_id)) {
        providers = providers.filter((p) => {
            const s = subCategory(p.sub_category_id);
            return s && String(s.category_id) === String(draft.category_id);
        });
    }
    return ok({
        temp_request: {
            temp_request_id: String(draft.temp_request_id),
            sub_category_id: sub ? String(sub.sub_category_id) : '',
            sub_category_name: sub ? sub.sub_category_name : '',
            commission_fee: commissionFee(draft.sub_category_id),
        },
        data: providers.map((p) => ({
            temp_request_id: String(draft.temp_request_id),
            provider_id: String(p.provider_id),
            provider_name: p.name,
            provider_picture: absolute(p.picture),
            price_per_hour: String(p.price_per_hour),
            rating: providerRating(p.provider_id),
            price_type: p.price_type,
            price_per_symbol: priceSymbol(p.price_type),
            currency: data.config.currency,
        })),
    });
}

function favProviders(ctx) {
    const rows = state.favourites.filter((f) => f.user_id === ctx.user.id).map((f) => {
        const p = provider(f.provider_id);
        const job = currentJob(f.provider_id);
        return {
            user_fav_provider_id: String(f.user_fav_provider_id),
            provider_id: String(p.provider_id),
            provider_name: p.name,
            provider_picture: absolute(p.picture),
            current_job: job ? job.name : '',
            status: job ? 'Busy' : 'Available',
            rating: providerRating(p.provider_id),
        };
    });
    return ok({ data: rows });
}

function removeFavProvider(ctx) {
    const index = state.favourites.findIndex((f) => f.user_id === ctx.user.id
        && String(f.user_fav_provider_id) === String(ctx.params.user_fav_provider_id));
    if (index < 0) {
        return fail('Unknown favourite provider.', 404);
    }
    state.favourites.splice(index, 1);
    return ok({ message: 'Removed from your favourite providers' });
}

/** Adds a provider to the user's favourites unless already there. */
function addFavourite(userId, providerId) {
    if (!isFavourite(userId, providerId)) {
        state.favourites.push({ user_fav_provider_id: nextId('favourite'), user_id: userId, provider_id: Number(providerId) });
    }
}

/**
 * Gallery pictures: of provider_id when given; else of the providers the user hired or marked as
 * favourite; else of every provider.
 */
function gallery(ctx) {
    let providers;
    if (ctx.params.provider_id) {
        const p = provider(ctx.params.provider_id);
        if (!p) {
            return fail('Unknown provider.', 404);
        }
        providers = [p];
    } else {
        const ids = new Set();
        for (const j of state.jobs.values()) {
            if (j.user_id === ctx.user.id && j.provider_id) {
                ids.add(String(j.provider_id));
            }
        }
        state.favourites.filter((f) => f.user_id === ctx.user.id).forEach((f) => ids.add(String(f.provider_id)));
        providers = ids.size ? data.providers.filter((p) => ids.has(String(p.provider_id))) : data.providers;
    }
    const rows = [];
    for (const p of providers) {
        for (const g of p.gallery) {
            rows.push({ picture: absolute(g.picture), provider_gallery_id: String(g.provider_gallery_id), provider_id: String(p.provider_id) });
        }
    }
    return ok({ data: rows });
}

function staticPage(name) {
    return () => {
        const content = data.pages[name];
        return content ? ok({ page: { title: name, content: content } }) : fail('Unknown page.', 404);
    };
}

function configuration() {
    return ok({ data: { urls: { socket_url: state.baseUrl } } });
}

module.exports = {
    open: {
        'static/privacy': staticPage('privacy'),
        'static/terms': staticPage('terms'),
        'static/help': staticPage('help'),
        'project/configuration': configuration,
    },
    authenticated: {
        categories: categories,
        sub_categories: subCategories,
        search: search,
        'provider/profile': providerProfile,
        request_providers: requestProviders,
        fav_providers: favProviders,
        'fav_providers/remove': removeFavProvider,
        gallery: gallery,
    },
    addFavourite: addFavourite,
};
