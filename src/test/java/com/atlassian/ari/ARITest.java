/*
 * Tests the ARI contract with JUnit. Text of the form ari:cloud:owner:cloudId:type/id is parsed by
 * ARI.parse or ARI.tryParse, ImmutableARI values are built, copied and changed, and the results
 * are compared by value and rendered back to the same text. The first group covers each operation
 * once, and the second pins the rules the operations rely on.
 */
package com.atlassian.ari;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ARITest {
    /**
     * Its parts must match sample(), since several tests compare a parse of this text with
     * sample().
     */
    private static final String TEXT = "ari:cloud:jira:cloud-1:issue/10001";

    /**
     * The plain String setters store cloudId and resourceId as present Optionals.
     */
    private static ImmutableARI sample() {
        return ImmutableARI.builder()
            .resourceOwner("jira")
            .cloudId("cloud-1")
            .resourceType("issue")
            .resourceId("10001")
            .build();
    }

    // One test a job

    @Test
    void parseGivesTheParts() {
        ARI ari = ARI.parse(TEXT);
        assertEquals("jira", ari.getResourceOwner());
        assertEquals(Optional.of("cloud-1"), ari.getCloudId());
        assertEquals("issue", ari.getResourceType());
        assertEquals(Optional.of("10001"), ari.getResourceId());
    }

    @Test
    void tryParseGivesTheARIOrEmpty() {
        assertEquals(Optional.of(sample()), ARI.tryParse(TEXT));
        // Text that doesn't match gives an empty Optional instead of an exception.
        assertEquals(Optional.empty(), ARI.tryParse("not an ari"));
    }

    @Test
    void builderBuildsFromParts() {
        ImmutableARI ari = ImmutableARI.builder()
            .resourceOwner("jira")
            .cloudId(Optional.of("cloud-1"))
            .resourceType("issue")
            .resourceId(Optional.of("10001"))
            .build();
        assertEquals(sample(), ari);
        // The String overload rejects null; a part is made absent only through Optional.empty().
        assertThrows(NullPointerException.class, () -> ImmutableARI.builder().cloudId((String) null));
    }

    @Test
    void valueRendersTheTextOnce() {
        ImmutableARI ari = sample();
        assertEquals(TEXT, ari.value());
        // assertSame shows that value() returns a stored string rather than rendering a new one on
        // each call.
        assertSame(ari.value(), ari.value());
        assertEquals(ari, ARI.parse(ari.value()));
    }

    @Test
    void withMethodsReturnAChangedCopy() {
        ImmutableARI original = sample();
        ImmutableARI ari = original
            .withResourceOwner("confluence")
            .withCloudId(Optional.empty())
            .withResourceType("page")
            .withResourceId("7");
        // A cleared cloudId renders as an empty segment between two colons.
        assertEquals("ari:cloud:confluence::page/7", ari.value());
        // The source is untouched, so each changing with call returns a new instance.
        assertEquals(TEXT, original.value());
    }

    @Test
    void copyOfCopiesAnyARI() {
        ARI other = new ARI() {
            public String getResourceOwner() { return "jira"; }
            public Optional<String> getCloudId() { return Optional.of("cloud-1"); }
            public String getResourceType() { return "issue"; }
            public Optional<String> getResourceId() { return Optional.of("10001"); }
        };
        assertEquals(sample(), ImmutableARI.copyOf(other));
        ImmutableARI ari = sample();
        // Copying an ImmutableARI returns the argument itself.
        assertSame(ari, ImmutableARI.copyOf(ari));
    }

    @Test
    void jacksonWritesTheValueString() throws Exception {
        // Jackson writes an ARI as one JSON string holding value(), not as an object of its parts.
        assertEquals("\"" + TEXT + "\"", new ObjectMapper().writeValueAsString(ARI.parse(TEXT)));
    }

    @Test
    void equalsHashCodeAndToStringGoByValue() {
        assertEquals(sample(), ARI.parse(TEXT));
        assertEquals(sample().hashCode(), ARI.parse(TEXT).hashCode());
        assertNotEquals(sample(), sample().withResourceId("10002"));
        // Absent cloudId and resourceId are left out of toString.
        assertEquals("ARI{resourceOwner=jira, resourceType=issue}",
            ARI.parse("ari:cloud:jira::issue/").toString());
    }

    // The rules the jobs rest on

    @Test
    void parsePattern() {
        // An empty cloud segment and an empty id after the slash both parse as absent, not as
        // empty strings.
        ARI empty = ARI.parse("ari:cloud:jira::issue/");
        assertFalse(empty.getCloudId().isPresent());
        assertFalse(empty.getResourceId().isPresent());
        // Everything after the first slash is the id, including any further slashes.
        assertEquals(Optional.of("a/b/c"), ARI.parse("ari:cloud:jira:cloud-1:issue/a/b/c").getResourceId());
        // The cloud id ends at the next colon, so later colons stay in the type, giving
        // issue:comment.
        ARI typed = ARI.parse("ari:cloud:jira:cloud-1:issue:comment/1");
        assertEquals(Optional.of("cloud-1"), typed.getCloudId());
        assertEquals("issue:comment", typed.getResourceType());
        // The cases are an empty owner, an empty type, no slash, a qualifier other than cloud, and
        // a leading space; all give the same message.
        for (String text : new String[] {"ari:cloud::cloud-1:issue/1", "ari:cloud:jira:cloud-1:/1",
                "ari:cloud:jira:cloud-1:issue", "ari:other:jira:cloud-1:issue/1", " " + TEXT}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ARI.parse(text));
            assertEquals("Invalid ARI", e.getMessage());
        }
        assertEquals(Optional.empty(), ARI.tryParse(null));
    }

    @Test
    void buildNamesTheMissingParts() {
        // Only resourceOwner and resourceType are required, and build() lists whichever of them is
        // unset.
        IllegalStateException none = assertThrows(IllegalStateException.class, () -> ImmutableARI.builder().build());
        assertEquals("Cannot build ARI, some of required attributes are not set [resourceOwner, resourceType]",
            none.getMessage());
        IllegalStateException type = assertThrows(IllegalStateException.class,
            () -> ImmutableARI.builder().resourceOwner("jira").build());
        assertEquals("Cannot build ARI, some of required attributes are not set [resourceType]", type.getMessage());
    }

    @Test
    void withAnEqualValueReturnsTheSameInstance() {
        ImmutableARI ari = sample();
        // A with call given the value already held returns this instance, for both the String and
        // Optional overloads.
        assertSame(ari, ari.withResourceOwner("jira"));
        assertSame(ari, ari.withCloudId("cloud-1"));
        assertSame(ari, ari.withResourceType("issue"));
        assertSame(ari, ari.withResourceId(Optional.of("10001")));
        assertThrows(NullPointerException.class, () -> ari.withResourceOwner(null));
    }

    @Test
    void fromKeepsASetValueWhereTheSourceIsAbsent() {
        // from() copies only present values, so the source's absent cloud and id leave kept and
        // kept-id in place, while owner and type come from the source.
        ImmutableARI ari = ImmutableARI.builder()
            .cloudId("kept")
            .resourceId("kept-id")
            .from(ARI.parse("ari:cloud:jira::issue/"))
            .build();
        assertEquals("ari:cloud:jira:kept:issue/kept-id", ari.value());
    }

    @Test
    void absentAndEmptyCloudIdDiffer() {
        // Both render ari:cloud:jira::issue/10001, but parsing that text gives an absent cloudId,
        // so the empty-string version does not round-trip to an equal ARI.
        ImmutableARI absent = sample().withCloudId(Optional.empty());
        ImmutableARI empty = sample().withCloudId("");
        assertEquals(absent.value(), empty.value());
        assertNotEquals(absent, empty);
    }
}
