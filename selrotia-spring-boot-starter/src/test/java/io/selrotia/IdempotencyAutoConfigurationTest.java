package io.selrotia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Starts the idempotency auto-configuration in a bare application context and checks three things:
 * which MessageService is chosen, that the cleanup cron calls clean, and that a malformed cron
 * stops startup.
 */
class IdempotencyAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(IdempotencyAutoConfiguration.class));

    @Test
    void fallsBackToNoOpServiceWithoutRedis() {
        // Hiding StringRedisTemplate from the class loader fails the Redis configuration's class
        // condition, so the no-op service must be the bean found.
        runner.withClassLoader(new FilteredClassLoader(StringRedisTemplate.class))
                .run(context -> assertThat(context.getBean(MessageService.class)).isInstanceOf(NoOpMessageService.class));
    }

    @Test
    void usesApplicationServiceAndCleansItOnCron() {
        final MessageService service = mock(MessageService.class);
        // A six-field cron with seconds fires every second, and the timeout waits up to 3000 ms
        // for at least one clean call on the application's own mock.
        runner.withBean(MessageService.class, () -> service)
                .withPropertyValues("selrotia.cleanup-cron=* * * * * *")
                .run(context -> {
                    assertThat(context.getBean(MessageService.class)).isSameAs(service);
                    verify(service, timeout(3000)).clean();
                });
    }

    @Test
    void invalidCronFailsStartup() {
        // The context must fail to start, and the failure's stack trace must name the rejected
        // expression.
        runner.withBean(MessageService.class, () -> mock(MessageService.class))
                .withPropertyValues("selrotia.cleanup-cron=not-a-cron")
                .run(context -> assertThat(context).getFailure().hasStackTraceContaining("not-a-cron"));
    }
}
