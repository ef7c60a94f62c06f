/*
 * Lets tests drive Swing unattended. run executes a task on the event thread while a daemon
 * watcher, polling every 100 ms, hands each newly shown JDialog other than BoxWaiting to the next
 * queued handler, also on the event thread. The first throwable from the task or a handler is
 * rethrown as an AssertionError on the caller's thread. find, named and click look components up
 * depth first.
 */
package UI;

import Cvt.Box.BoxWaiting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Drives Swing from tests: runs code on the event thread and answers the dialogs it opens. */
public final class SwingDriver {
    private SwingDriver() {
    }

    public interface Task {
        void run() throws Exception;
    }

    /**
     * Runs the task on the event thread; each dialog that it shows (wait boxes aside) is handed,
     * in turn, to the next handler, on the event thread.
     */
    @SafeVarargs
    public static void run(Task task, Consumer<JDialog>... handlers) throws Exception {
        // Handlers are used in the order given, one per dialog. A dialog that appears after they
        // run out is left alone.
        final Deque<Consumer<JDialog>> queue = new ArrayDeque<>(List.of(handlers));
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // Records dialogs already handed out, so one still showing at the next poll isn't handled
        // twice. A window is dropped once hidden, so showing it again counts as new.
        final Set<Window> shown = new HashSet<>();
        final Thread watcher = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing()) {
                        shown.remove(w);
                    } else if (w instanceof JDialog && !(w instanceof BoxWaiting) && shown.add(w) && !queue.isEmpty()) {
                        final Consumer<JDialog> handler = queue.poll();
                        SwingUtilities.invokeLater(() -> {
                            try {
                                handler.accept((JDialog) w);
                            } catch (Throwable t) {
                                failure.compareAndSet(null, t);
                                // Disposing the dialog after a failed handler keeps a modal dialog
                                // from blocking the task forever.
                                w.dispose();
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        try {
            // invokeAndWait throws an Error on the event thread, so run must be called from
            // another thread, as the test methods do.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure.compareAndSet(null, t);
                }
            });
        } finally {
            watcher.interrupt();
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    /** The first component of the type under root that passes the test. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Each child is tested before its descendants, so the first match in depth-first order
        // wins. Root itself is never tested, and null means no match.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                final T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Component> T named(Container root, Class<T> type, String name) {
        return find(root, type, c -> name.equals(c.getName()));
    }

    public static void click(Container root, String text) {
        find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }
}
