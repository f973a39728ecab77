/*
 * Runs the ARI API from the command line. tryParse reports and skips bad arguments instead of
 * throwing, and the built example prints after the loop whatever arguments were given.
 */
package com.atlassian.ari.example;

import com.atlassian.ari.ARI;
import com.atlassian.ari.ImmutableARI;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

/**
 * Example caller: parses each ARI given as an argument, prints its parts, text, JSON and a changed
 * copy, then prints one ARI built from its parts.
 */
public class ARIExample {
    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        for (String arg : args) {
            Optional<ARI> parsed = ARI.tryParse(arg);
            if (!parsed.isPresent()) {
                System.out.println(arg + ": not an ARI");
                continue;
            }
            ARI ari = parsed.get();
            System.out.println(arg);
            System.out.println("  resourceOwner: " + ari.getResourceOwner());
            // An empty cloud segment also prints (absent), because parsing makes it absent.
            System.out.println("  cloudId:       " + ari.getCloudId().orElse("(absent)"));
            System.out.println("  resourceType:  " + ari.getResourceType());
            System.out.println("  resourceId:    " + ari.getResourceId().orElse("(absent)"));
            System.out.println("  value():       " + ari.value());
            System.out.println("  JSON:          " + mapper.writeValueAsString(ari));
            // copyOf turns whatever ARI tryParse returned into an ImmutableARI so that a with
            // method can be called, and ari itself stays unchanged.
            System.out.println("  with resourceId 'changed': "
                + ImmutableARI.copyOf(ari).withResourceId("changed").value());
        }
        ARI built = ImmutableARI.builder()
            .resourceOwner("jira")
            .cloudId("my-cloud")
            .resourceType("issue")
            .resourceId("10001")
            .build();
        // Prints toString's named parts beside value(), here ari:cloud:jira:my-cloud:issue/10001.
        System.out.println("built: " + built + " -> " + built.value());
    }
}
