package com.atlassian.ari;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Absent optionals are stored as null fields. resourceOwner and resourceType are never null: the
 * constructor is private, and the builder and the with-methods reject null for both.
 */
public final class ImmutableARI extends ARI {
    private final String resourceOwner;
    private final String cloudId;
    private final String resourceType;
    private final String resourceId;

    private ImmutableARI(String resourceOwner, String cloudId, String resourceType, String resourceId) {
        this.resourceOwner = resourceOwner;
        this.cloudId = cloudId;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
    }

    /**
     * @return The value of the {@code resourceOwner} attribute
     */
    @Override
    public String getResourceOwner() {
        return resourceOwner;
    }

    /**
     * @return The value of the {@code cloudId} attribute
     */
    @Override
    public Optional<String> getCloudId() {
        return Optional.ofNullable(cloudId);
    }

    /**
     * @return The value of the {@code resourceType} attribute
     */
    @Override
    public String getResourceType() {
        return resourceType;
    }

    /**
     * @return The value of the {@code resourceId} attribute
     */
    @Override
    public Optional<String> getResourceId() {
        return Optional.ofNullable(resourceId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ARI#getResourceOwner() resourceOwner} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     *
     * @param value A new value for resourceOwner
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableARI withResourceOwner(String value) {
        // equals(null) is false, so a null value still reaches requireNonNull below and throws
        // instead of returning this.
        if (this.resourceOwner.equals(value)) return this;
        String newValue = Objects.requireNonNull(value, "resourceOwner");
        return new ImmutableARI(newValue, this.cloudId, this.resourceType, this.resourceId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ARI#getCloudId() cloudId} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     *
     * @param value A new value for cloudId
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableARI withCloudId(String value) {
        // Null is rejected; clear the attribute with withCloudId(Optional.empty()) instead.
        String newValue = Objects.requireNonNull(value, "cloudId");
        if (Objects.equals(this.cloudId, newValue)) return this;
        return new ImmutableARI(this.resourceOwner, newValue, this.resourceType, this.resourceId);
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ARI#getCloudId() cloudId} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     *
     * @param optional An optional value for cloudId
     * @return A modified copy or {@code this}
     */
    public final ImmutableARI withCloudId(Optional<String> optional) {
        // An empty Optional clears cloudId; a null Optional throws NullPointerException.
        String value = optional.orElse(null);
        if (Objects.equals(this.cloudId, value)) return this;
        return new ImmutableARI(this.resourceOwner, value, this.resourceType, this.resourceId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ARI#getResourceType() resourceType} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     *
     * @param value A new value for resourceType
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableARI withResourceType(String value) {
        // A null value fails equals and then throws in requireNonNull.
        if (this.resourceType.equals(value)) return this;
        String newValue = Objects.requireNonNull(value, "resourceType");
        return new ImmutableARI(this.resourceOwner, this.cloudId, newValue, this.resourceId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ARI#getResourceId() resourceId} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     *
     * @param value A new value for resourceId
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableARI withResourceId(String value) {
        // Null is rejected; clear the attribute with withResourceId(Optional.empty()) instead.
        String newValue = Objects.requireNonNull(value, "resourceId");
        if (Objects.equals(this.resourceId, newValue)) return this;
        return new ImmutableARI(this.resourceOwner, this.cloudId, this.resourceType, newValue);
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ARI#getResourceId() resourceId} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     *
     * @param optional An optional value for resourceId
     * @return A modified copy or {@code this}
     */
    public final ImmutableARI withResourceId(Optional<String> optional) {
        // An empty Optional clears resourceId; a null Optional throws NullPointerException.
        String value = optional.orElse(null);
        if (Objects.equals(this.resourceId, value)) return this;
        return new ImmutableARI(this.resourceOwner, this.cloudId, this.resourceType, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableARI} that have equal attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        // Only ImmutableARI instances can be equal; another ARI subclass with the same attributes
        // is not.
        if (this == another) return true;
        return another instanceof ImmutableARI
            && equalTo((ImmutableARI) another);
    }

    private boolean equalTo(ImmutableARI another) {
        // An absent cloudId and an empty-string cloudId differ here, although value() renders both
        // the same way.
        return resourceOwner.equals(another.resourceOwner)
            && Objects.equals(cloudId, another.cloudId)
            && resourceType.equals(another.resourceType)
            && Objects.equals(resourceId, another.resourceId);
    }

    /**
     * Computes a hash code from attributes: {@code resourceOwner}, {@code cloudId}, {@code resourceType}, {@code resourceId}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Each step computes h = 33 * h + field hash, wrapping silently on overflow. The first
        // step gives 5381 * 33 = 177573 plus the resourceOwner hash. Absent optionals add 0.
        int h = 5381;
        h += (h << 5) + resourceOwner.hashCode();
        h += (h << 5) + Objects.hashCode(cloudId);
        h += (h << 5) + resourceType.hashCode();
        h += (h << 5) + Objects.hashCode(resourceId);
        return h;
    }

    /**
     * Prints the immutable value {@code ARI} with attribute values.
     *
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ARI{");
        builder.append("resourceOwner=").append(resourceOwner);
        // Absent optionals are left out entirely rather than printed as empty.
        if (cloudId != null) {
            builder.append(", ");
            builder.append("cloudId=").append(cloudId);
        }
        builder.append(", ");
        builder.append("resourceType=").append(resourceType);
        if (resourceId != null) {
            builder.append(", ");
            builder.append("resourceId=").append(resourceId);
        }
        return builder.append("}").toString();
    }

    /**
     * Bit 0x1 of lazyInitBitmap marks value as computed. The bitmap is volatile, so a thread that
     * sees the bit also sees the earlier write to value.
     */
    private static final long VALUE_LAZY_INIT_BIT = 0x1L;
    private volatile long lazyInitBitmap;
    private String value;

    /**
     * @return The lazily computed value {@code value}.
     */
    @Override
    public String value() {
        // Fast path without locking once computed; the lock lets super.value() run at most once
        // per instance.
        if ((lazyInitBitmap & VALUE_LAZY_INIT_BIT) == 0) {
            synchronized (this) {
                if ((lazyInitBitmap & VALUE_LAZY_INIT_BIT) == 0) {
                    // value must be assigned before the bit is set; in the other order, another
                    // thread could see the bit and return null.
                    this.value = Objects.requireNonNull(super.value(), "value");
                    lazyInitBitmap |= VALUE_LAZY_INIT_BIT;
                }
            }
        }
        return value;
    }

    /**
     * Creates an immutable copy of a {@link ARI} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     *
     * @param instance The instance to copy
     * @return A copied immutable ARI instance
     */
    public static ImmutableARI copyOf(ARI instance) {
        // Already immutable, so the same instance is returned without copying.
        if (instance instanceof ImmutableARI) {
            return (ImmutableARI) instance;
        }
        // from() reads the accessors, so a null required getter throws NullPointerException here.
        return ImmutableARI.builder()
            .from(instance)
            .build();
    }

    /**
     * Creates a builder for {@link ImmutableARI ImmutableARI}.
     * <pre>
     * ImmutableARI.builder()
     *    .resourceOwner(String) // required {@link ARI#getResourceOwner() resourceOwner}
     *    .cloudId(String) // optional {@link ARI#getCloudId() cloudId}
     *    .cloudId(Optional&lt;String&gt;) // optional {@link ARI#getCloudId() cloudId}
     *    .resourceType(String) // required {@link ARI#getResourceType() resourceType}
     *    .resourceId(String) // optional {@link ARI#getResourceId() resourceId}
     *    .resourceId(Optional&lt;String&gt;) // optional {@link ARI#getResourceId() resourceId}
     *    .build();
     * </pre>
     *
     * @return A new ImmutableARI builder
     */
    public static ImmutableARI.Builder builder() {
        return new ImmutableARI.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableARI ImmutableARI}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_RESOURCE_OWNER = 0x1L;
        private static final long INIT_BIT_RESOURCE_TYPE = 0x2L;
        /**
         * Both required bits start set (0x1 | 0x2 = 0x3); each required setter clears its own bit,
         * and build() succeeds only when none remain.
         */
        private long initBits = 0x3L;

        private String resourceOwner;
        private String cloudId;
        private String resourceType;
        private String resourceId;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code ARI} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * Absent optional values will not replace present values.
         *
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder from(ARI instance) {
            // Optionals absent on instance are skipped, so values already set on this builder
            // survive.
            Objects.requireNonNull(instance, "instance");
            resourceOwner(instance.getResourceOwner());
            Optional<String> cloudIdOptional = instance.getCloudId();
            if (cloudIdOptional.isPresent()) {
                cloudId(cloudIdOptional);
            }
            resourceType(instance.getResourceType());
            Optional<String> resourceIdOptional = instance.getResourceId();
            if (resourceIdOptional.isPresent()) {
                resourceId(resourceIdOptional);
            }
            return this;
        }

        /**
         * Initializes the value for the {@link ARI#getResourceOwner() resourceOwner} attribute.
         *
         * @param resourceOwner The value for resourceOwner
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder resourceOwner(String resourceOwner) {
            this.resourceOwner = Objects.requireNonNull(resourceOwner, "resourceOwner");
            // Setting an attribute again keeps the latest value; the bit stays cleared.
            initBits &= ~INIT_BIT_RESOURCE_OWNER;
            return this;
        }

        /**
         * Initializes the value for the {@link ARI#getCloudId() cloudId} attribute.
         *
         * @param cloudId The value for cloudId
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder cloudId(String cloudId) {
            this.cloudId = Objects.requireNonNull(cloudId, "cloudId");
            return this;
        }

        /**
         * Initializes the optional value {@link ARI#getCloudId() cloudId} to cloudId.
         *
         * @param cloudId The value for cloudId
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder cloudId(Optional<String> cloudId) {
            // An empty Optional resets cloudId to absent, overwriting any earlier value.
            this.cloudId = cloudId.orElse(null);
            return this;
        }

        /**
         * Initializes the value for the {@link ARI#getResourceType() resourceType} attribute.
         *
         * @param resourceType The value for resourceType
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder resourceType(String resourceType) {
            this.resourceType = Objects.requireNonNull(resourceType, "resourceType");
            initBits &= ~INIT_BIT_RESOURCE_TYPE;
            return this;
        }

        /**
         * Initializes the value for the {@link ARI#getResourceId() resourceId} attribute.
         *
         * @param resourceId The value for resourceId
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder resourceId(String resourceId) {
            this.resourceId = Objects.requireNonNull(resourceId, "resourceId");
            return this;
        }

        /**
         * Initializes the optional value {@link ARI#getResourceId() resourceId} to resourceId.
         *
         * @param resourceId The value for resourceId
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableARI.Builder resourceId(Optional<String> resourceId) {
            // An empty Optional resets resourceId to absent, overwriting any earlier value.
            this.resourceId = resourceId.orElse(null);
            return this;
        }

        /**
         * Builds a new {@link ImmutableARI ImmutableARI}.
         *
         * @return An immutable instance of ARI
         * @throws IllegalStateException if any required attributes are missing
         */
        public ImmutableARI build() {
            // Setting only resourceOwner leaves initBits at 0x2, so this throws naming
            // [resourceType].
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableARI(resourceOwner, cloudId, resourceType, resourceId);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            // Missing names are listed in a fixed order: resourceOwner, then resourceType.
            if ((initBits & INIT_BIT_RESOURCE_OWNER) != 0) attributes.add("resourceOwner");
            if ((initBits & INIT_BIT_RESOURCE_TYPE) != 0) attributes.add("resourceType");
            return "Cannot build ARI, some of required attributes are not set " + attributes;
        }
    }
}
