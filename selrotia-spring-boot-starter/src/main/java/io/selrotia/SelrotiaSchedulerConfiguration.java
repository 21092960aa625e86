/*
 * Registers MessageService.clean as a cron task on the schedule taken from SelrotiaProperties.
 * Both dependencies arrive through the Lombok-generated constructor. Spring calls configureTasks
 * once while it sets up scheduling.
 */
package io.selrotia;

import lombok.RequiredArgsConstructor;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@RequiredArgsConstructor
@EnableScheduling
public class SelrotiaSchedulerConfiguration implements SchedulingConfigurer {

    private final SelrotiaProperties properties;
    private final MessageService messageService;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // The cron string is parsed here, so an invalid selrotia.cleanup-cron value fails at startup.
        final CronTask task = new CronTask(messageService::clean, properties.getCleanupCron());
        // Because clean is passed as a Runnable, it takes no arguments and runs on each cron
        // match.
        taskRegistrar.addCronTask(task);
    }
}
