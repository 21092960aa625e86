/*
 * Holds the settings bound from the selrotia prefix.
 */
package io.selrotia;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties(prefix = "selrotia")
public class SelrotiaProperties {
    /**
     * This six-field default fires at 05:00:00 on the first day of every month.
     */
    private String cleanupCron = "0 0 5 1 1-12 *";
}
