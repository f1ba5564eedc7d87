// Stand-in backend for tests and manual runs of the app, not the real service.
// Account calls: register, login, profile, passwords, delete, logout.
'use strict';

const crypto = require('crypto');
const { data, state, nextId, ok, fail, absolute, money, userView, saveUpload } = require('./store');

const EMAIL = /^[^\s@]+@[^\s@]+\.[^\s@]+$/;
const SOCIAL = ['google', 'facebook'];

function findByEmail(email) {
    const wanted = String(email || '').trim().toLowerCase();
    for (const user of state.users.values()) {
        if (user.email.toLowerCase() === wanted) {
            return user;
        }
    }
    return null;
}

function findBySocialId(socialId) {
    if (!socialId) {
        return null;
    }
    for (const user of state.users.values()) {
        if (user.social_unique_id === socialId) {
            return user;
        }
    }
    return null;
}

/** Starts a session: a new token is added to the user's set. */
function startSession(user, params) {
    const token = crypto.randomBytes(16).toString('hex');
    user.tokens.add(token);
    if (params.device_token !== undefined) {
        user.device_token = params.device_token;
    }
    if (params.timezone) {
        user.timezone = params.timezone;
    }
    return token;
}

function referralCode(user) {
    return 'OBX' + String(user.id).padStart(4, '0');
}

function register(ctx) {
    const p = ctx.params;
    const email = String(p.email || '').trim();
    const loginBy = (p.login_by || 'manual').toLowerCase();
    if (!p.name || !String(p.name).trim()) {
        return fail('The name field is required.', 101);
    }
    if (!EMAIL.test(email)) {
        return fail('The email must be a valid email address.', 101);
    }
    if (findByEmail(email)) {
        return fail('The email has already been taken.', 102);
    }
    const user = {
        id: nextId('user'), name: String(p.name).trim(), email: email, password: '', mobile: p.mobile || '',
        picture: '', bio: '', whyme: '', login_by: loginBy, social_type: '', social_unique_id: '',
        tokens: new Set(), push_notification_status: 1, referred_by: null,
    };
    if (loginBy === 'manual') {
        if (!p.password || p.password.length < 6) {
            return fail('The password must be at least 6 characters.', 101);
        }
        if (user.mobile && user.mobile.length < 6) {
            return fail('The mobile must be at least 6 characters.', 101);
        }
        user.password = p.password;
    } else if (SOCIAL.includes(loginBy)) {
        if (!p.social_unique_id) {
            return fail('The social unique id field is required.', 101);
        }
        if (findBySocialId(p.social_unique_id)) {
            return fail('This social account is already registered.', 102);
        }
        user.social_type = loginBy;
        user.social_unique_id = p.social_unique_id;
        user.picture = p.picture || '';
    } else {
        return fail('Unknown login_by: ' + loginBy, 101);
    }
    const uploaded = saveUpload(ctx.files.picture);
    if (uploaded) {
        user.picture = uploaded;
    }
    if (p.referral_code) {
        const owner = [...state.users.values()].find((u) => referralCode(u) === p.referral_code);
        if (!owner) {
            return fail('Unknown referral code.', 101);
        }
        user.referred_by = owner.id;
    }
    state.users.set(user.id, user);
    return ok({ message: 'Registered successfully', data: userView(user, startSession(user, p)) });
}

function login(ctx) {
    const p = ctx.params;
    const loginBy = (p.login_by || 'manual').toLowerCase();
    if (loginBy === 'manual') {
        const user = findByEmail(p.email);
        if (!user) {
            return fail('No account is registered with this e-mail.', 105);
        }
        if (!user.password) {
            return fail('This account signs in with ' + (user.social_type || 'a social account') + '.', 106);
        }
        if (user.password !== p.password) {
            return fail('The password is wrong.', 106);
        }
        return ok({ message: 'Signed in', data: userView(user, startSession(user, p)) });
    }
    if (!SOCIAL.includes(loginBy)) {
        return fail('Unknown login_by: ' + loginBy, 101);
    }
    if (!p.social_unique_id) {
        return fail('The social unique id field is required.', 101);
    }
    let user = findBySocialId(p.social_unique_id);
    if (!user) {
        const byEmail = findByEmail(p.email);
        if (!byEmail) {
            return fail('No account is registered with this ' + loginBy + ' account.', 105);
        }
        if (p.confirm_clone_account !== 'true') {
            // The app can resend with confirm_clone_account=true to link this social id.
            return fail('An account with this e-mail already exists. Confirm to link your '
                + loginBy + ' account to it.', 108);
        }
        byEmail.social_type = loginBy;
        byEmail.social_unique_id = p.social_unique_id;
        user = byEmail;
    }
    return ok({ message: 'Signed in', data: userView(user, startSession(user, p)) });
}

function updateProfile(ctx) {
    const user = ctx.user;
    const p = ctx.params;
    if (p.name !== undefined && !String(p.name).trim()) {
        return fail('The name field is required.', 101);
    }
    if (p.email !== undefined && p.email !== user.email) {
        if (!EMAIL.test(p.email)) {
            return fail('The email must be a valid email address.', 101);
        }
        const other = findByEmail(p.email);
        if (other && other !== user) {
            return fail('The email has already been taken.', 102);
        }
    }
    if (p.mobile && p.mobile.length < 6) {
        return fail('The mobile must be at least 6 characters.', 101);
    }
    const loginBy = (p.login_by || '').toLowerCase();
    if (SOCIAL.includes(loginBy) && p.social_unique_id) {
        const other = findBySocialId(p.social_unique_id);
        if (other && other !== user) {
            return fail('This social account belongs to another user.', 102);
        }
        user.login_by = loginBy;
        user.social_type = p.social_type || loginBy;
        user.social_unique_id = p.social_unique_id;
    }
    for (const key of ['name', 'email', 'mobile', 'bio', 'whyme']) {
        if (p[key] !== undefined) {
            user[key] = String(p[key]).trim();
        }
    }
    const uploaded = saveUpload(ctx.files.picture);
    if (uploaded) {
        user.picture = uploaded;
    }
    return ok({ message: 'Profile updated', data: userView(user, ctx.token) });
}

function checkNewPassword(p) {
    if (!p.password || p.password.length < 6) {
        return fail('The password must be at least 6 characters.', 101);
    }
    if (p.password !== p.password_confirmation) {
        return fail('The password confirmation does not match.', 101);
    }
    return null;
}

function convertToManual(ctx) {
    const problem = checkNewPassword(ctx.params);
    if (problem) {
        return problem;
    }
    const user = ctx.user;
    user.password = ctx.params.password;
    user.login_by = 'manual';
    user.social_type = '';
    user.social_unique_id = '';
    return ok({ message: 'Your account now signs in with e-mail and password', data: userView(user, ctx.token) });
}

function changePassword(ctx) {
    const user = ctx.user;
    if (!user.password) {
        return fail('This account has no password yet.', 106);
    }
    if (user.password !== ctx.params.old_password) {
        return fail('The old password is wrong.', 106);
    }
    const problem = checkNewPassword(ctx.params);
    if (problem) {
        return problem;
    }
    user.password = ctx.params.password;
    return ok({ message: 'Password changed', data: userView(user, ctx.token) });
}

function forgotPassword(ctx) {
    const user = findByEmail(ctx.params.email);
    if (!user) {
        return fail('No account is registered with this e-mail.', 105);
    }
    user.password_reset_requested = true;
    return ok({ message: 'We sent password reset instructions to ' + user.email });
}

function deleteAccount(ctx) {
    const user = ctx.user;
    if (user.password && user.password !== ctx.params.password) {
        return fail('The password is wrong.', 106);
    }
    state.users.delete(user.id);
    for (const job of state.jobs.values()) {
        if (job.user_id === user.id && job.status < 8) {
            job.status = 9;
            job.cancelled_reason = 'Account deleted';
        }
    }
    return ok({ message: 'Your account has been deleted' });
}

function logout(ctx) {
    ctx.user.tokens.delete(ctx.token);
    return ok({ message: 'Signed out' });
}

function referrals(ctx) {
    const user = ctx.user;
    const invited = [...state.users.values()].filter((u) => u.referred_by === user.id);
    return ok({
        data: {
            referral_code: referralCode(user),
            currency: data.config.currency,
            total_referrals_earnings: money(invited.length * data.config.referral_bonus),
            total_referrals: String(invited.length),
            referrals: invited.map((u) => ({
                referral_id: String(u.id), referral_code: referralCode(u), picture: absolute(u.picture), username: u.name,
            })),
        },
    });
}

function settings(ctx) {
    const user = ctx.user;
    const status = ctx.params.status;
    if (status !== undefined && status !== '') {
        if (status !== '0' && status !== '1') {
            const error = 'The status must be 0 or 1.';
            return fail(error, 101, { error_messages: error });
        }
        user.push_notification_status = Number(status);
    }
    return ok({
        message: user.push_notification_status ? 'Push notifications on' : 'Push notifications off',
        push_notification_status: user.push_notification_status,
    });
}

module.exports = {
    open: {
        register: register,
        login: login,
        forgot_password: forgotPassword,
    },
    authenticated: {
        update_profile: updateProfile,
        convert_to_manual_account: convertToManual,
        change_password: changePassword,
        delete_account: deleteAccount,
        logout: logout,
        referrals: referrals,
        settings: settings,
    },
};
