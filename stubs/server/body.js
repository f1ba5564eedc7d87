// Stand-in backend for tests and manual runs of the app, not the real service.
// Reads request bodies: application/x-www-form-urlencoded, JSON and multipart/form-data.
'use strict';

const MAX_BODY = 20 * 1024 * 1024;

/** Collects the whole body as a Buffer; refuses bodies over MAX_BODY. */
function readBody(req) {
    return new Promise((resolve, reject) => {
        const chunks = [];
        let size = 0;
        req.on('data', (chunk) => {
            size += chunk.length;
            if (size > MAX_BODY) {
                reject(new Error('Body too large'));
                req.destroy();
                return;
            }
            chunks.push(chunk);
        });
        req.on('end', () => resolve(Buffer.concat(chunks)));
        req.on('error', reject);
    });
}

/** Turns every value into text: null/undefined -> "", objects -> JSON. */
function text(value) {
    if (value === null || value === undefined) {
        return '';
    }
    if (typeof value === 'object') {
        return JSON.stringify(value);
    }
    return String(value);
}

function parseUrlEncoded(buffer) {
    const fields = {};
    for (const [key, value] of new URLSearchParams(buffer.toString('utf8'))) {
        fields[key] = value;
    }
    return fields;
}

function parseJson(buffer) {
    const fields = {};
    const source = buffer.length ? JSON.parse(buffer.toString('utf8')) : {};
    if (source && typeof source === 'object' && !Array.isArray(source)) {
        for (const key of Object.keys(source)) {
            fields[key] = text(source[key]);
        }
    }
    return fields;
}

/** Splits a multipart body into text fields and files ({filename, contentType, data}). */
function parseMultipart(buffer, boundary) {
    const fields = {};
    const files = {};
    const delimiter = Buffer.from('--' + boundary);
    let start = buffer.indexOf(delimiter);
    while (start >= 0) {
        start += delimiter.length;
        if (buffer.slice(start, start + 2).toString() === '--') {
            break;
        }
        if (buffer.slice(start, start + 2).toString() === '\r\n') {
            start += 2;
        }
        const next = buffer.indexOf(delimiter, start);
        if (next < 0) {
            break;
        }
        let part = buffer.slice(start, next);
        if (part.slice(-2).toString() === '\r\n') {
            part = part.slice(0, -2);
        }
        const headerEnd = part.indexOf('\r\n\r\n');
        if (headerEnd >= 0) {
            const headers = part.slice(0, headerEnd).toString('utf8');
            const data = part.slice(headerEnd + 4);
            const name = /name="([^"]*)"/i.exec(headers);
            const filename = /filename="([^"]*)"/i.exec(headers);
            const type = /content-type:\s*([^\r\n]+)/i.exec(headers);
            if (name && filename) {
                files[name[1]] = {
                    filename: filename[1],
                    contentType: type ? type[1].trim() : 'application/octet-stream',
                    data: data,
                };
            } else if (name) {
                fields[name[1]] = data.toString('utf8');
            }
        }
        start = next;
    }
    return { fields, files };
}

/**
 * Reads the query string and the body of a request. Body fields win over query fields.
 * Returns {params, files, json} (json: the body was JSON).
 */
async function parseRequest(req, url) {
    const params = {};
    for (const [key, value] of url.searchParams) {
        params[key] = value;
    }
    let files = {};
    let json = false;
    const buffer = await readBody(req);
    if (buffer.length > 0) {
        const type = (req.headers['content-type'] || '').toLowerCase();
        let fields = {};
        if (type.startsWith('multipart/form-data')) {
            const boundary = /boundary="?([^";]+)"?/i.exec(req.headers['content-type'] || '');
            if (boundary) {
                const parsed = parseMultipart(buffer, boundary[1]);
                fields = parsed.fields;
                files = parsed.files;
            }
        } else if (type.includes('json') || /^\s*\{/.test(buffer.slice(0, 64).toString('utf8'))) {
            fields = parseJson(buffer);
            json = true;
        } else {
            fields = parseUrlEncoded(buffer);
        }
        Object.assign(params, fields);
    }
    return { params, files, json };
}

module.exports = { parseRequest };
