/*
 * Thin wrappers over the Apache HttpClient 5 classic API send GET requests with query parameters,
 * POST requests with a URL-encoded form, or POST requests with a JSON body. Each returns the body
 * text, an object mapped by fastjson, or a Response<T> wrapper. The overloads all funnel into the
 * four-argument get, post and postJson. These build the request through the nested Client, which
 * applies the headers and a default timeout config, and then hand it to execute. execute opens a
 * new client per call, accepts only status 200 and reads the body as UTF-8. A body that fastjson
 * cannot map becomes a ParseException that carries the raw text, and I/O failures become an
 * HttpException with code -1.
 */
package vip.toolbox.commons.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.net.URIBuilder;
import org.apache.hc.core5.util.Timeout;

import vip.toolbox.commons.error.HttpException;
import vip.toolbox.commons.error.ParseException;
import vip.toolbox.commons.model.Response;

public class HttpUtils {

    /**
     * Joins entries as key=value with "&" in the map's iteration order, so {a=1, b=x} in an
     * ordered map gives "a=1&b=x"; values are not URL-encoded, a null value prints as "null", and
     * a null or empty map gives "".
     */
    public static String buildQuery(final Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
        }
        return sb.toString();
    }

    public static <T> Response<T> getResponse(final String url, final Class<T> clazz) throws HttpException, URISyntaxException, ParseException {
        return getResponse(url, null, clazz);
    }

    public static <T> T getObject(final String url, final Class<T> clazz) throws HttpException, URISyntaxException, ParseException {
        return getObject(url, null, clazz);
    }

    public static <T> Response<T> getResponse(final String url, final Map<String, Object> params, final Class<T> clazz) throws HttpException, URISyntaxException, ParseException {
        // Null headers and config mean the request gets no extra headers and the default
        // ten-second timeouts.
        final String res = get(url, params, null, null);
        try {
            // The anonymous TypeReference subclass receives clazz as the actual type argument, so
            // fastjson can map the inner T of Response<T> despite erasure; any failure, including
            // one on a null body, is rethrown with the raw text.
            return JSONObject.parseObject(res, new TypeReference<Response<T>>(clazz) {
            });
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static <T> T getObject(final String url, final Map<String, Object> params, final Class<T> clazz) throws HttpException, URISyntaxException, ParseException {
        final String res = get(url, params, null, null);
        try {
            // Maps the whole body straight onto clazz with no Response wrapper, and any fastjson
            // failure is wrapped together with the raw body.
            return JSONObject.parseObject(res, clazz);
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static String get(final String url) throws HttpException, URISyntaxException, ParseException {
        return get(url, null);
    }

    public static String get(final String url, final Map<String, Object> params) throws HttpException, URISyntaxException, ParseException {
        return get(url, params, null, null);
    }

    public static String get(final String url, final Map<String, Object> params, final RequestConfig config) throws HttpException, URISyntaxException, ParseException {
        return get(url, params, null, config);
    }

    public static String get(final String url, final Map<String, Object> params, final List<Header> headers) throws HttpException, URISyntaxException, ParseException {
        return get(url, params, headers, null);
    }

    public static String get(final String url, final Map<String, Object> params, final List<Header> headers, final RequestConfig config) throws URISyntaxException, HttpException, ParseException {
        // Only the query-parameter path can raise URISyntaxException, because it parses url with
        // URIBuilder.
        final HttpGet httpGet = Client.getHttpGet(url, params, headers, config);
        return execute(httpGet);
    }

    public static <T> Response<T> postResponse(final String url, final Map<String, Object> body, final Class<T> clazz) throws HttpException, ParseException {
        final String res = post(url, body);
        try {
            return JSONObject.parseObject(res, new TypeReference<Response<T>>(clazz) {
            });
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static <T> T postObject(final String url, final Map<String, Object> body, final Class<T> clazz) throws HttpException, ParseException {
        final String res = post(url, body);
        try {
            return JSONObject.parseObject(res, clazz);
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static String post(final String url, final Map<String, Object> body) throws HttpException, ParseException {
        return post(url, body, null, null);
    }

    public static String post(final String url, final Map<String, Object> body, final RequestConfig config) throws HttpException, ParseException {
        return post(url, body, null, config);
    }

    public static String post(final String url, final Map<String, Object> body, final List<Header> headers) throws HttpException, ParseException {
        return post(url, body, headers, null);
    }

    public static String post(final String url, final Map<String, Object> body, final List<Header> headers, final RequestConfig config) throws HttpException, ParseException {
        // Headers and config go in first, and the entity is attached only when the body has
        // entries, so a null or empty body sends a POST with no payload.
        final HttpPost httpPost = Client.getHttpPost(url, headers, config);
        if (body != null && !body.isEmpty()) {
            final List<NameValuePair> data = new ArrayList<>(body.size());
            for (final Map.Entry<String, Object> entry : body.entrySet()) {
                // Every body value must be non-null because toString is called on it; values are
                // sent as text, so the number 5 is sent as "5".
                data.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }
            // Form pairs are URL-encoded as UTF-8 into an application/x-www-form-urlencoded
            // entity.
            final HttpEntity entity = new UrlEncodedFormEntity(data, StandardCharsets.UTF_8);
            httpPost.setEntity(entity);
        }
        return execute(httpPost);
    }

    public static <T> Response<T> postJsonResponse(final String url, final Map<String, Object> body, final Class<T> clazz) throws HttpException, ParseException {
        final String res = postJson(url, body);
        try {
            return JSONObject.parseObject(res, new TypeReference<Response<T>>(clazz) {
            });
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static <T> T postJsonObject(final String url, final Map<String, Object> body, final Class<T> clazz) throws HttpException, ParseException {
        final String res = postJson(url, body);
        try {
            return JSONObject.parseObject(res, clazz);
        } catch (final Exception e) {
            throw new ParseException("Clazz parse fail.", res, e);
        }
    }

    public static String postJson(final String url, final Map<String, Object> body) throws HttpException, ParseException {
        return postJson(url, body, null, null);
    }

    public static String postJson(final String url, final Map<String, Object> body, final RequestConfig config) throws HttpException, ParseException {
        return postJson(url, body, null, config);
    }

    public static String postJson(final String url, final Map<String, Object> body, final List<Header> headers) throws HttpException, ParseException {
        return postJson(url, body, headers, null);
    }

    public static String postJson(final String url, final Map<String, Object> body, final List<Header> headers, final RequestConfig config) throws HttpException, ParseException {
        final HttpPost httpPost = Client.getHttpPost(url, headers, config);
        // setHeader replaces any Content-Type already added from the headers list, so a JSON POST
        // always declares application/json.
        httpPost.setHeader("Content-Type", "application/json");
        if (body != null && !body.isEmpty()) {
            // fastjson serializes the whole map, nested values included, into one UTF-8 string
            // body.
            final HttpEntity entity = new StringEntity(JSONObject.toJSONString(body), StandardCharsets.UTF_8);
            httpPost.setEntity(entity);
        }
        return execute(httpPost);
    }

    private static String execute(final HttpUriRequestBase request) throws HttpException, ParseException {
        // A fresh default client is created and closed for every request, so no connections are
        // reused between calls.
        try (final CloseableHttpClient client = HttpClients.createDefault()) {
            try (final CloseableHttpResponse response = client.execute(request)) {
                // Any status other than exactly 200, including other 2xx codes such as 201 or 204,
                // becomes an HttpException carrying that code.
                if (response.getCode() != HttpStatus.SC_OK) {
                    throw new HttpException(response.getCode(), "Network request fail. code: " + response.getCode());
                }
                final HttpEntity entity = response.getEntity();
                // A 200 response with no entity falls through to the final return, so callers can
                // receive null.
                if (entity != null) {
                    return EntityUtils.toString(entity, StandardCharsets.UTF_8);
                }
            }
        } catch (final org.apache.hc.core5.http.ParseException e) {
            // Failures while decoding the entity are wrapped with no raw text, since no body
            // string was produced.
            throw new ParseException("Response parse fail.", null, e);
        } catch (IOException e) {
            // Connection failures, timeouts and other I/O errors are reported with code -1, which
            // marks that no HTTP status was received.
            throw new HttpException(-1, "Network exception", e);
        }
        return null;
    }

    /**
     * Builds the configured request objects that the public methods pass to execute; it sends
     * nothing itself.
     */
    static class Client {
        public static HttpPost getHttpPost(final String url, final List<Header> headers, final RequestConfig config) {
            final HttpPost httpPost = new HttpPost(url);
            setHeaders(httpPost, headers);
            // A caller-supplied config fully replaces the default, so its timeouts apply only as
            // set in it.
            if (config != null) {
                httpPost.setConfig(config);
            } else {
                httpPost.setConfig(getDefaultRequestConfig());
            }
            return httpPost;
        }

        public static HttpGet getHttpGet(final String url, final Map<String, Object> params, final List<Header> headers, final RequestConfig config) throws URISyntaxException {
            final HttpGet httpGet;
            if (params != null && !params.isEmpty()) {
                // setParameter replaces a parameter of the same name already in url's query, so a
                // url carrying a=1 with params {a=2} ends up with only a=2; each value must be
                // non-null for toString.
                final URIBuilder builder = new URIBuilder(url);
                for (final Map.Entry<String, Object> entry : params.entrySet()) {
                    builder.setParameter(entry.getKey(), entry.getValue().toString());
                }
                httpGet = new HttpGet(builder.build());
            } else {
                httpGet = new HttpGet(url);
            }
            setHeaders(httpGet, headers);
            if (config != null) {
                httpGet.setConfig(config);
            } else {
                httpGet.setConfig(getDefaultRequestConfig());
            }
            return httpGet;
        }

        private static void setHeaders(final HttpUriRequestBase request, final List<Header> headers) {
            // A null or empty list leaves the request untouched, while a non-empty list replaces
            // all of the request's existing headers.
            if (!CollectionUtils.isEmpty(headers)) {
                final Header[] headerArray = new Header[headers.size()];
                request.setHeaders(headers.toArray(headerArray));
            }
        }

        private static RequestConfig getDefaultRequestConfig() {
            final RequestConfig.Builder builder = RequestConfig.custom();
            // Waiting for a pooled connection and waiting for the response are each capped at ten
            // seconds, and the connect timeout is left to the library default.
            builder.setConnectionRequestTimeout(Timeout.of(10000, TimeUnit.MILLISECONDS));
            builder.setResponseTimeout(Timeout.of(10000, TimeUnit.MILLISECONDS));
            return builder.build();
        }
    }
}
