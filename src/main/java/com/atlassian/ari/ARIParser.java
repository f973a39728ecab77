/*
 * Splits an identifier string into its parts with one anchored regular expression and builds an
 * immutable value from the named groups; tryParse runs the same parse and turns any exception into
 * an empty result.
 */
package com.atlassian.ari;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ARIParser {
    /**
     * The cloud ID and resource ID groups are optional, so ari:cloud:luna::user/ matches with both
     * null; the type may hold colons but not a slash.
     */
    private static final Pattern PATTERN = Pattern.compile("^ari:cloud:(?<resourceOwner>[^:]+):(?<cloudId>[^:]+)?:(?<resourceType>[^/]+)/(?<resourceId>.+)?$");

    static ARI parse(String value) {
        Matcher matcher = PATTERN.matcher(value);
        if (!matcher.find()) {
            throw new IllegalArgumentException("Invalid ARI");
        }
        String resourceOwner = matcher.group("resourceOwner");
        String cloudId = matcher.group("cloudId");
        String resourceType = matcher.group("resourceType");
        String resourceId = matcher.group("resourceId");

        return ImmutableARI.builder()
            .resourceOwner(resourceOwner)
            .cloudId(Optional.ofNullable(cloudId))
            .resourceType(resourceType)
            .resourceId(Optional.ofNullable(resourceId))
            .build();
    }

    static Optional<ARI> tryParse(String value) {
        try {
            return Optional.of(ARIParser.parse(value));
        } catch (Exception ignored) {
        }

        return Optional.empty();
    }
}
