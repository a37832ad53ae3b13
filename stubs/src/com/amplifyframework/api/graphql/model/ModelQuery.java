// Stand-in for Amplify aws-api's ModelQuery: get/list GraphQL requests built from a model's annotations.
package com.amplifyframework.api.graphql.model;

import com.amplifyframework.api.graphql.GraphQLRequest;
import com.amplifyframework.api.graphql.PaginatedResult;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public final class ModelQuery {
    private ModelQuery() {
    }

    /** query GetProgram($id: ID!) { getProgram(id: $id) { fields } } */
    public static <M extends Model> GraphQLRequest<M> get(Class<M> modelType, String modelId) {
        String name = modelType.getSimpleName();
        String query = "query Get" + name + "($id: ID!) { get" + name + "(id: $id) { "
                + selectionSet(modelType) + " } }";
        return new Request<>(modelType, query, Collections.singletonMap("id", modelId));
    }

    /** query ListPrograms { listPrograms { items { fields } nextToken } } */
    public static <M extends Model> GraphQLRequest<PaginatedResult<M>> list(Class<M> modelType) {
        ModelConfig config = modelType.getAnnotation(ModelConfig.class);
        String plural = config != null && !config.pluralName().isEmpty()
                ? config.pluralName() : modelType.getSimpleName() + "s";
        String query = "query List" + plural + " { list" + plural + " { items { "
                + selectionSet(modelType) + " } nextToken } }";
        Type type = TypeToken.getParameterized(PaginatedResult.class, modelType).getType();
        return new Request<>(type, query, Collections.emptyMap());
    }

    private static String selectionSet(Class<?> modelType) {
        StringBuilder fields = new StringBuilder();
        // Each @ModelField field goes in by name only, so a field holding another model gets no
        // sub-selection, which a GraphQL server rejects for an object type; Amplify's builder
        // nests that model's fields.
        for (Field field : modelType.getDeclaredFields()) {
            if (field.isAnnotationPresent(ModelField.class)) {
                if (fields.length() > 0) fields.append(' ');
                fields.append(field.getName());
            }
        }
        return fields.toString();
    }

    private static final class Request<R> extends GraphQLRequest<R> {
        private final String query;
        private final Map<String, Object> variables;

        Request(Type responseType, String query, Map<String, Object> variables) {
            super(responseType, new Gson()::toJson);
            this.query = query;
            this.variables = variables;
        }

        @Override
        public String getQuery() {
            return query;
        }

        @Override
        public Map<String, Object> getVariables() {
            return variables;
        }
    }
}
