/*
 * Implements a one-argument callback whose behavior is chosen by the integer kind fixed at
 * construction, with target holding the object that branch works on. Many branches are completion
 * handlers that receive a Throwable or null and then release, resume or complete their target.
 * Others check capture results, label collection elements, edit stored sets or push a new target
 * rotation into a use case's configuration. Each call casts target and the argument to the types
 * its branch expects, so pairing a kind with the wrong target fails with ClassCastException.
 */
package camera.usecase

import E.x_2
import F.F1_2
import F.G1_2
import F.I1_2
import W6.J6_2
import android.content.Context
import android.hardware.camera2.CaptureResult
import android.util.Size
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.math.abs

class ContinuationHandler : Function1<Any?, Any?> {
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Always sets kind 15, so invoking this handler releases the given mutex; the owner argument
     * is accepted but not stored.
     */
    constructor(mutex: ua.c_2, owner: ua.b_2) {
        kind = 15
        target = mutex
    }

    /**
     * Dispatches on kind; any kind outside 0 to 15 falls into the else branch, which settles a
     * completer from a Throwable or null.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            // Clears the torch control's pending job whatever the completion cause was.
            0 -> {
                val torchControl = target as TorchControl
                obj as Throwable?

                torchControl.pendingJob = null

                return Unit
            }
            1 -> {
                val graphCreator = target as CameraGraphCreator
                obj as E.j_2

                val pipe: x_2 = graphCreator.pipe

                // Locking on pipe.c serializes graph creation, and check throws
                // IllegalStateException once pipe.d is set, so no graph is built after that flag
                // flips.
                synchronized(pipe.c) {
                    check(!pipe.d)
                    val counter = E.n_2.b
                    val graphName = "CameraGraph-" + ka.b_2.b.incrementAndGet(counter)
                    return pipe.c(obj, E.n_2(graphName))
                }
            }
            2 -> {
                // Calls b on every surface in the list after completion, whether or not a cause
                // was given.
                val list = target as List<*>
                obj as Throwable?

                for (surface in list) {
                    (surface as R.Y_2).b()
                }

                return Unit
            }
            3 -> {
                val job = target as la.p_2
                obj as Throwable?

                job.U(Unit)

                return Unit
            }
            4 -> {
                val c0 = target as F.C0_2
                obj as Throwable?

                (c0 as I1_2).b.U(Unit)

                return Unit
            }
            5 -> {
                val f1 = target as F1_2
                obj as F.d_2

                f1.e.f.k(G1_2(obj))

                return Unit
            }
            // Appends the argument, of any type and including null, to the end of the target's e.
            6 -> {
                (target as Da.y_2).e.addLast(obj)

                return Unit
            }
            7 -> {
                (target as A.a_2).g.addLast(obj)

                return Unit
            }
            8 -> {
                val map = target as Map<*, *>
                obj as F.s_2

                // Returns true only when, for every key in the map, the result's value is one of
                // the listed values; an empty map matches any result, and a null actual value
                // matches only if null is listed.
                for (entry in map.entries) {
                    val key = entry.key as CaptureResult.Key<*>
                    val values = entry.value as List<Any?>
                    val actual = obj.c(key)
                    if (!values.contains(actual)) return false
                }
                return true
            }
            9 -> {
                // Returns the placeholder instead of recursing when a collection contains itself,
                // which would otherwise loop without end while building its text.
                return if (obj === target) "(this Collection)" else obj.toString()
            }
            10 -> {
                val expected = target as h0.d_2
                // True when the element's a equals the expected value by equals.
                return (obj as R.I_2).a == expected
            }
            11 -> {
                val owner = target as Y7.g_2
                obj as Context

                // Returns a one-element list holding a migration built from the context and the
                // owner's a.
                val sharedPreferencesName = owner.a
                val keysToMigrate = W0.n_2.a
                val migration = W0.m_2(keysToMigrate, null)
                val shouldRunMigration = W0.l(3, null)
                val keys = V0.d_2.a
                return listOf(V0.c_2(obj, sharedPreferencesName, keys, migration, shouldRunMigration))
            }
            12 -> {
                val store = target as g8.j_2
                obj as X0.c_2

                // Counts how many set entries keep the current value.
                var count = 0L
                for (entry in obj.a().entries) {
                    if (entry.value is Set<*>) {
                        val key = entry.key as X0.f_2<Set<String>>
                        val values = entry.value as Set<Any?>

                        // The value computed from the current time is the only member a set may
                        // keep; a set containing it is replaced by an unmodifiable singleton of it
                        // and counted, and a set lacking it has its key removed.
                        val currentValue: String = store.b(System.currentTimeMillis())

                        if (values.contains(currentValue)) {
                            obj.e(
                                key,
                                Collections.unmodifiableSet(
                                    setOf(
                                        currentValue
                                    )
                                )
                            )
                            ++count
                        } else {
                            obj.d(key)
                        }
                    }
                }

                // With no sets kept, the count key is removed rather than stored as zero.
                if (count == 0L) {
                    obj.d(g8.j_2.c)
                } else {
                    obj.e(g8.j_2.c, count)
                }

                return null
            }
            13 -> {
                val owner = target as L.y_2
                val m = owner.m

                obj as Void?

                return m
            }
            14 -> {
                val owner = target as h9.j_2
                obj as Int

                // Nothing happens when the owner has no use case.
                val useCase = owner.n

                if (useCase != null) {
                    // Reads the current rotation with -1 as the default for unset; a set rotation
                    // equal to the new one skips the whole update.
                    val current: Int = (useCase.h as R.g0_2).M(-1)
                    val isRotationChanged: Boolean
                    if (current != -1 && current == obj) {
                        isRotationChanged = false
                    } else {
                        // From here on f and h are both rewritten and a change is always reported,
                        // even if the rotation already held this value.
                        val builder = useCase.m(useCase.f)
                        val config = builder.f()
                        val previousTargetRotation = config.M(-1)
                        if (previousTargetRotation == -1 || previousTargetRotation != obj) {
                            with(builder) {
                                // Every builder variant stores the rotation under k0; variants
                                // other than 0 and 1 also store it under l0.
                                when (a) {
                                    0 -> b.m(R.g0_2.k0, obj)
                                    1 -> b.m(R.g0_2.k0, obj)
                                    else -> {
                                        b.m(R.g0_2.k0, obj)
                                        b.m(R.g0_2.l0, obj)
                                    }
                                }
                            }
                        }
                        if (previousTargetRotation != -1 && obj != -1 && previousTargetRotation != obj) {
                            val oldRotationDegrees: Int = J6_2.b(previousTargetRotation)
                            // A quarter-turn difference swaps the stored resolution; converted
                            // values 0 and 270 give 270 % 180 = 90 and swap, while 0 and 180 give
                            // 0 and keep it.
                            if (abs(J6_2.b(obj) - oldRotationDegrees) % 180 == 90) {
                                val resolution = config.a(R.g0_2.n0, null) as Size?
                                if (resolution != null) {
                                    // A quarter turn swaps width and height
                                    val swapped = Size(resolution.height, resolution.width)
                                    with(builder) {
                                        when (a) {
                                            0 -> b.m(R.g0_2.n0, swapped)
                                            1 -> b.m(R.g0_2.n0, swapped)
                                            else -> b.m(R.g0_2.n0, swapped)
                                        }
                                    }
                                }
                            }
                        }
                        // The rebuilt config replaces f before h is derived, so h sees the new
                        // rotation.
                        useCase.f = builder.f()

                        val attachedCamera: R.E_2? = useCase.d()
                        // Without an attached camera h is just f; otherwise it is rebuilt through
                        // p from the camera's m(), e and j.
                        if (attachedCamera == null) {
                            useCase.h = useCase.f
                        } else {
                            useCase.h = useCase.p(
                                attachedCamera.m(),
                                useCase.e,
                                useCase.j
                            )
                        }
                        isRotationChanged = true
                    }

                    // J runs only after f and h hold the new configuration.
                    if (isRotationChanged) {
                        useCase.J()
                    }
                }

                return Unit
            }
            15 -> {
                // Releases the mutex with a null owner when the awaited work completes.
                val mutex = target as ua.c_2
                obj as Throwable?

                mutex.e(null)

                return Unit
            }
            else -> {
                val completer = target as m0.i_2<Any?>
                obj as Throwable?

                if (obj != null) {
                    // Cancellation maps to b, any other failure to c with the cause, and normal
                    // completion to a with null.
                    if (obj is CancellationException) {
                        completer.b()
                    } else {
                        completer.c(obj)
                    }
                } else {
                    completer.a(null)
                }

                return Unit
            }
        }
    }
}
