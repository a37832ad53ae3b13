// Stand-in for Amplify aws-api's AWSApiPlugin: GraphQL queries posted over OkHttp to the configured endpoint.
package com.amplifyframework.api.aws;

import android.content.Context;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.ApiPlugin;
import com.amplifyframework.api.graphql.GraphQLOperation;
import com.amplifyframework.api.graphql.GraphQLRequest;
import com.amplifyframework.api.graphql.GraphQLResponse;
import com.amplifyframework.api.graphql.PaginatedResult;
import com.amplifyframework.api.rest.RestOperation;
import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class AWSApiPlugin extends ApiPlugin<OkHttpClient> {
    private static final MediaType JSON = MediaType.parse("application/json");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "amplify-api");
        thread.setDaemon(true);
        return thread;
    });
    private String endpoint;
    private String apiKey;

    @Override
    public String getPluginKey() {
        return "awsAPIPlugin";
    }

    /** Reads the first API of the plugin's configuration: endpoint, region, authorizationType, apiKey. */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws ApiException {
        try {
            JSONObject api = pluginConfiguration.getJSONObject(pluginConfiguration.keys().next());
            endpoint = api.getString("endpoint");
            api.getString("region");
            // Only the API_KEY authorization type adds credentials; for any other type requests go
            // out unsigned, whereas Amplify signs them with IAM, Cognito user pool or OIDC tokens.
            if ("API_KEY".equals(api.getString("authorizationType"))) {
                apiKey = api.getString("apiKey");
            }
        } catch (JSONException | RuntimeException error) {
            throw new ApiException("Could not read the API configuration", error,
                    "Check the api category of amplifyconfiguration.json");
        }
    }

    @Override
    public OkHttpClient getEscapeHatch() {
        return client;
    }

    @Override
    public String getVersion() {
        return "1.37.2";
    }

    /** Runs the query on a worker thread and calls back from it; returns no operation handle. */
    @Override
    public <R> GraphQLOperation<R> query(GraphQLRequest<R> request,
            Consumer<GraphQLResponse<R>> onResponse, Consumer<ApiException> onFailure) {
        executor.execute(() -> {
            GraphQLResponse<R> response;
            try {
                response = post(request);
            } catch (ApiException error) {
                onFailure.accept(error);
                return;
            }
            onResponse.accept(response);
        });
        // Callers receive null and cannot cancel the call, unlike Amplify, whose query returns a
        // cancellable GraphQLOperation.
        return null;
    }

    private <R> GraphQLResponse<R> post(GraphQLRequest<R> request) throws ApiException {
        Request.Builder http = new Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(JSON, request.getContent()));
        if (apiKey != null) {
            http.header("x-api-key", apiKey);
        }
        String body;
        try (Response response = client.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("GraphQL request failed: HTTP " + response.code(),
                        "Check the endpoint and the api key");
            }
            body = response.body().string();
        } catch (IOException error) {
            throw new ApiException("GraphQL request failed", error, "Check the network and the endpoint");
        }
        try {
            return parse(request, JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException error) {
            throw new ApiException("Could not parse the GraphQL response", error, "Check the server's answer");
        }
    }

    /** data holds one field, the query's result: a model, null, or {items, nextToken} for a list. */
    @SuppressWarnings("unchecked")
    private <R> GraphQLResponse<R> parse(GraphQLRequest<R> request, JsonObject root) throws ApiException {
        JsonArray errors = root.has("errors") && root.get("errors").isJsonArray()
                ? root.getAsJsonArray("errors") : new JsonArray();
        // Errors in the response body become an ApiException sent to onFailure, and any data
        // beside them is dropped; Amplify instead passes them to onResponse in the
        // GraphQLResponse's error list.
        if (errors.size() > 0) {
            List<String> messages = new ArrayList<>();
            for (JsonElement error : errors) {
                messages.add(error.getAsJsonObject().get("message").getAsString());
            }
            throw new ApiException("GraphQL errors: " + String.join("; ", messages), "Check the query");
        }
        JsonElement result = root.getAsJsonObject("data").entrySet().iterator().next().getValue();
        Type type = request.getResponseType();
        Object data;
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PaginatedResult.class) {
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> items = new ArrayList<>();
            for (JsonElement item : result.getAsJsonObject().getAsJsonArray("items")) {
                items.add(gson.fromJson(item, itemType));
            }
            // The nextToken is discarded, so the result carries no request for a following page,
            // where Amplify builds one from a non-null nextToken.
            data = new PaginatedResult<>(items, null);
        } else {
            data = gson.fromJson(result, type);
        }
        return new GraphQLResponse<>((R) data, Collections.emptyList());
    }

    // Not used by this app: the stand-in answers only queries.

    @Override
    public <R> GraphQLOperation<R> query(String apiName, GraphQLRequest<R> request,
            Consumer<GraphQLResponse<R>> onResponse, Consumer<ApiException> onFailure) {
        // The API name is ignored and the first configured API is called; Amplify routes the
        // request to the API configured under that name.
        return query(request, onResponse, onFailure);
    }

    /**
     * Mutations, subscriptions and every REST call throw this here, whereas Amplify's plugin
     * performs them.
     */
    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("Not in this stand-in: only GraphQL queries");
    }

    @Override
    public <T> GraphQLOperation<T> mutate(GraphQLRequest<T> r, Consumer<GraphQLResponse<T>> ok, Consumer<ApiException> no) {
        throw unused();
    }

    @Override
    public <R> GraphQLOperation<R> mutate(String api, GraphQLRequest<R> r, Consumer<GraphQLResponse<R>> ok,
            Consumer<ApiException> no) {
        throw unused();
    }

    @Override
    public <R> GraphQLOperation<R> subscribe(GraphQLRequest<R> r, Consumer<String> start,
            Consumer<GraphQLResponse<R>> next, Consumer<ApiException> no, Action done) {
        throw unused();
    }

    @Override
    public <R> GraphQLOperation<R> subscribe(String api, GraphQLRequest<R> r, Consumer<String> start,
            Consumer<GraphQLResponse<R>> next, Consumer<ApiException> no, Action done) {
        throw unused();
    }

    @Override public RestOperation get(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation get(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation put(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation put(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation post(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation post(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation delete(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation delete(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation head(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation head(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation patch(RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
    @Override public RestOperation patch(String api, RestOptions o, Consumer<RestResponse> ok, Consumer<ApiException> no) { throw unused(); }
}
