package io.selrotia;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration properties for selrotia.
 */
@ConfigurationProperties(prefix = "idempotency")
public class IdempotencyProperties {

    /** Cron expression for the periodic cleanup; default: 05:00 on the 1st of every month. */
    @Getter @Setter
    private String cleanupCron = "0 0 5 1 1-12 *";
}
