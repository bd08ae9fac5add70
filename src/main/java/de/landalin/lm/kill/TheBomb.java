/*
 * A process-wide single instance that ends the JVM 30 seconds after drop unless disarm is called
 * first. The exit runs on a separate scheduler thread, and the volatile flag carries a disarm from
 * any thread to it.
 */
package de.landalin.lm.kill;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Exits the program 30 seconds after being dropped, unless it has been
 * disarmed in the meantime.
 */

public class TheBomb
{
    private static final TheBomb THE_BOMB = new TheBomb();
    
    public static TheBomb getInstance()
    {
        return THE_BOMB;
    }
    
    private ScheduledExecutorService executorService;
    private volatile boolean disarmed;

    private TheBomb() {}
    
    public void drop()
    {
        // Only the first drop schedules the exit; later drops do nothing.
        if(executorService == null)
        {
            executorService = Executors.newSingleThreadScheduledExecutor();

            executorService.schedule(new Callable<Void>()
            {

                public Void call() throws Exception
                {
                    // The flag is checked only when the delay ends, so a disarm at any time before
                    // then, even before drop, prevents the exit.
                    if(!disarmed)
                    {
                        System.exit(0);
                    }
                    return null;
                }
                
            }, 30, TimeUnit.SECONDS);
            // Shutdown stops new tasks but by default still runs the delayed one.
            executorService.shutdown();
        }
    }

    public void disarm()
    {
        disarmed = true;
    }
}
