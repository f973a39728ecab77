/*
 * Holds a cloud resource identifier as an owner, a type and two optional parts (cloud ID and
 * resource ID), turns them back into one string, and hands parsing to ARIParser.
 */
package com.atlassian.ari;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Optional;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ARI {
    public abstract String getResourceOwner();

    public abstract Optional<String> getCloudId();

    public abstract String getResourceType();

    public abstract Optional<String> getResourceId();

    /**
     * Serialized to JSON as this single string, with absent parts left empty; for example, owner
     * luna, type user and resource ID 42 give ari:cloud:luna::user/42.
     */
    @JsonValue
    public @Value.Lazy String value() {
        // Default to match ARIs with an empty `cloudId`
        // eg. `ari:cloud:luna::user/`
        return String.format("ari:cloud:%s:%s:%s/%s",
            getResourceOwner(),
            getCloudId().orElse(""),
            getResourceType(),
            getResourceId().orElse(""));
    }

    public static ARI parse(String value) {
        return ARIParser.parse(value);
    }

    public static Optional<ARI> tryParse(String value) {
        return ARIParser.tryParse(value);
    }
}
