// Stand-in backend for tests and manual runs of the app, not the real service.
// The user's notifications, made by job events and chat messages (see store.notify).
'use strict';

const { state, ok, fail, notificationView } = require('./store');

function own(userId) {
    return state.notifications.filter((n) => n.user_id === userId);
}

function notifications(ctx) {
    const rows = own(ctx.user.id).slice().reverse().map(notificationView);
    return ok({ total: rows.length, notifications: rows });
}

function deleteNotification(ctx) {
    const n = own(ctx.user.id).find((x) => String(x.notification_id) === String(ctx.params.notification_id));
    if (!n) {
        return fail('Unknown notification.', 404);
    }
    state.notifications.splice(state.notifications.indexOf(n), 1);
    return ok({ message: 'Notification deleted' });
}

function markRead(ctx) {
    own(ctx.user.id).forEach((n) => { n.is_read = 1; });
    return ok({ message: 'Notifications marked as read' });
}

function countNew(ctx) {
    const count = own(ctx.user.id).filter((n) => !n.is_read).length;
    return ok({ count: count, total: count });
}

module.exports = {
    authenticated: {
        notifications: notifications,
        'notifications/delete': deleteNotification,
        change_status_notifications: markRead,
        count_new_notifications: countNew,
    },
};
