/*
 * Static helpers for a Flutter camera plugin and its surrounding app code, in an abstract class
 * whose three instance methods are left to subclasses. They cover several areas: wiring named
 * Flutter message channels to CameraSelector and Recorder handlers; byte, integer and duration
 * helpers; recursive structural equality; a cycle check over component dependency specs; and
 * building registration errors and JSON log events from HTTP error replies. No method keeps state
 * between calls. The pieces meet only where postRegistrationError reads its reply with readJson.
 */
package app.camerax.utils;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import androidx.datastore.preferences.protobuf.Helpers;
import io.flutter.view.LogEntry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ErrorCallbackTask;
import camera.CameraAccessFailure;
import camera.CameraIds;
import camera.CameraMetadata;
import cameraapi.CameraSelectorApi;
import cameraapi.CameraSelectorHandler;
import cameraapi.FallbackCodec;
import cameraapi.RecorderApi;
import cameraapi.RecorderHandler;
import cameradevices.CameraEnumerator;
import cameraimpl.Camera2Metadata;
import channels.BlockingSendTask;
import channels.ChannelOutcome;
import channels.FailedResult;
import channels.SendingChannel;
import checks.RuntimeChecks;
import collections.CollectionHelpers;
import compat.BundleApi33;
import components.ComponentSpec;
import components.CycleDetectedException;
import components.DependencyKey;
import components.DependencySpec;
import components.GraphNode;
import components.QualifiedType;
import contexts.EmptyContext;
import core.UnitValue;
import coroutines.CoroutineBuilders;
import coroutines.ScopeHandle;
import coroutines.StartMode;
import functions.BinaryBlock;
import functions.UnaryBlock;
import futures.CompleterFuture;
import futures.FutureCompleter;
import futures.FutureResolver;
import futures.PendingFuture;
import hdr.DynamicRangeSet;
import hdrsupport.DefaultRanges;
import hdrsupport.ProfilesBackedRanges;
import logging.LogGate;
import messaging.MessageChannel;
import messenger.MessageCodec;
import messenger.Messenger;
import preconditions.Checks;
import proto.TaggedField;
import quirks.DeviceMatch;
import ranges.IndexIterator;
import ranges.IndexRange;
import registration.AppContext;
import registration.ErrorKind;
import registration.EventLogger;
import registration.FailureNotifier;
import registration.LogLevel;
import registration.RegistrationError;
import registration.RegistrationListener;
import errors.ApiError;
import streams.ValueStream;

/**
 * Subclasses supply onActivityResult, getResult and withCallback; every static helper below works
 * without an instance.
 */
public abstract class CameraUtils {
    public abstract void onActivityResult(int requestCode, Intent data);

    public abstract Object getResult();

    /**
     * Stores the text around the cursor and the selection bounds in the EditorInfo extras under
     * the EditorInfoCompat keys. A missing Bundle is created first so the puts below never write
     * into null.
     */
    public static void setSurroundingText(EditorInfo info, CharSequence surroundingText, int cursorOffset, int anchorOffset) {
        if (info.extras == null) {
            info.extras = new Bundle();
        }

        // The text is copied into a SpannableStringBuilder, so later edits to the caller's
        // CharSequence do not change what is stored; a null text is stored as null.
        CharSequence nonNullCharSequence = surroundingText != null ? new SpannableStringBuilder(surroundingText) : null;

        info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", nonNullCharSequence);

        // cursorOffset goes under the HEAD key and anchorOffset under the END key, so callers must
        // pass them in that order.
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", cursorOffset);

        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", anchorOffset);
    }

    public abstract CameraUtils withCallback(String info, UnaryBlock callback);

    /**
     * Registers four CameraSelector channels on one messenger with one shared codec. Each handler
     * is given the same apiImpl plus an index, 0 to 3, that tells it which channel it serves.
     * Passing a null apiImpl removes the handler from all four channels instead.
     */
    public static void setUpCameraSelectorMessages(Messenger binaryMessenger, CameraSelectorApi apiImpl) {
        MessageCodec options;
        if (apiImpl != null) {
            // With no implementation there is no registrar to ask, so a FallbackCodec is built
            // just so the channels can still be constructed for clearing.
            options = apiImpl.registrar.getCodec();
        } else {
            options = new FallbackCodec(0);
        }
        MessageChannel defaultConstructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor", options, null);
        if (apiImpl != null) {
            defaultConstructorChannel.setMessageHandler(new CameraSelectorHandler(apiImpl, 0));
        } else {
            defaultConstructorChannel.setMessageHandler(null);
        }
        MessageChannel channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new CameraSelectorHandler(apiImpl, 1));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new CameraSelectorHandler(apiImpl, 2));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new CameraSelectorHandler(apiImpl, 3));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Same pattern as the CameraSelector setup, for five Recorder channels with handler indexes 0
     * to 4 matching the channel order below. A null apiImpl removes all five handlers.
     */
    public static void setUpRecorderMessages(Messenger binaryMessenger, RecorderApi apiImpl) {
        MessageCodec options;
        if (apiImpl != null) {
            options = apiImpl.registrar.getCodec();
        } else {
            options = new FallbackCodec(0);
        }
        MessageChannel channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new RecorderHandler(apiImpl, 0));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new RecorderHandler(apiImpl, 1));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new RecorderHandler(apiImpl, 2));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new RecorderHandler(apiImpl, 3));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording", options, null);
        if (apiImpl != null) {
            channel.setMessageHandler(new RecorderHandler(apiImpl, 4));
        } else {
            channel.setMessageHandler(null);
        }
    }

    // Tries a non-blocking send first and falls back to a blocking send when it fails.
    public static final Object awaitResult(SendingChannel sendingChannel, Object value) {
        Object result = sendingChannel.trySend(value);
        // Any outcome other than a FailedResult counts as delivered and maps to UnitValue. Only a
        // failed attempt reaches the blocking path, which holds the calling thread until the
        // task's ChannelOutcome is ready and then returns its value.
        if (!(result instanceof FailedResult)) {
            return UnitValue.INSTANCE;
        }
        BlockingSendTask task = new BlockingSendTask(sendingChannel, value, null);
        return ((ChannelOutcome) CoroutineBuilders.runBlockingTask(EmptyContext.INSTANCE, task)).value;
    }

    /**
     * Starts a StreamCollectTask over the given stream and block inside the supplied coroutine,
     * using StartMode.UNDISPATCHED rather than the default start mode.
     */
    public static final void launchUndispatched(ValueStream scope, ScopeHandle coroutine, BinaryBlock block) {
        CoroutineBuilders.launchTask(coroutine, null, StartMode.UNDISPATCHED, new StreamCollectTask(scope, block, null), 1);
    }

    /**
     * Always builds a three-element list. An ApiError gives [code, message, null]. Any other
     * Throwable gives [toString, simple class name, cause and stack trace]. For example, new
     * IllegalStateException("x") gives ["java.lang.IllegalStateException: x",
     * "IllegalStateException", "Cause: null, Stacktrace: ..."].
     */
    public static ArrayList errorToList(Throwable th) {
        ArrayList arrayList = new ArrayList(3);
        if (th instanceof ApiError) {
            ApiError apiError = (ApiError) th;
            arrayList.add(apiError.code);
            arrayList.add(th.getMessage());
            arrayList.add(null);
        } else {
            arrayList.add(th.toString());
            arrayList.add(th.getClass().getSimpleName());
            arrayList.add("Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        }
        return arrayList;
    }

    /**
     * Whole-array form: both arrays must have the same length, and the result is a new array. For
     * example, {0x0F, 0xF0} xor {0xFF, 0xFF} gives {0xF0, 0x0F}.
     */
    public static final byte[] xor(byte[] x, byte[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xor(x, 0, y, 0, x.length);
    }

    public static final byte[] xor(byte[] x, int offset, byte[] y, int offsetY, int num) {
        // The bounds are tested as length minus num, so offset plus num is never computed before
        // the check and cannot overflow.
        if (num < 0 || x.length - num < offset || y.length - num < offsetY) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        // Only copies of the windows are read, so neither input array is modified; the result
        // always has length num.
        x = Arrays.copyOfRange(x, offset, offset + num);
        byte[] tmp = new byte[x.length];
        byte[] b = Arrays.copyOfRange(y, offsetY, num + offsetY);
        for (int i = 0; i < num; i += 1) {
            tmp[i] = (byte) ((x[i] ^ b[i]) & 255);
        }
        return tmp;
    }

    /**
     * Reads len bytes from x and y and writes len bytes to output, advancing all three positions
     * by len. Callers must flip or rewind the buffers themselves, and every buffer needs at least
     * len bytes remaining.
     */
    public static final void xor(ByteBuffer output, ByteBuffer x, ByteBuffer y, int len) {
        if (len < 0 || x.remaining() < len || y.remaining() < len || output.remaining() < len) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i = 0; i < len; i++) {
            byte b = x.get();
            output.put((byte) ((b ^ y.get()) & 255));
        }
    }

    /**
     * Renders the remaining bytes as uppercase two-digit hex separated by spaces. Negative bytes
     * print as their unsigned value, so {0x01, -1} gives "01 FF", and an empty buffer gives "".
     * The finally block restores the position so the buffer reads as before, even if formatting
     * throws.
     */
    public static String toHexString(ByteBuffer p) {
        if (p == null) {
            return "null";
        }
        int savedPos = p.position();
        try {
            int size = p.remaining();
            byte[] bytes = new byte[size];
            p.get(bytes);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                sb.append(String.format("%02X ", Byte.valueOf(bytes[i])));
            }
            return sb.toString().trim();
        } finally {
            p.position(savedPos);
        }
    }

    /**
     * Two passes: first the total length is summed, then the chunks are copied in order into one
     * new array. No chunks gives an empty array.
     */
    public static byte[] concat(byte[]... chunks) throws GeneralSecurityException {
        int count = 0;
        for (byte[] chunk : chunks) {
            // Written as count > MAX_VALUE - length so the check itself cannot overflow. Once the
            // sum would pass Integer.MAX_VALUE, the method throws before allocating anything.
            if (count > Integer.MAX_VALUE - chunk.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            count += chunk.length;
        }

        int offset = 0;
        byte[] buffer = new byte[count];
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, buffer, offset, chunk.length);
            offset += chunk.length;
        }
        return buffer;
    }

    public static String formatValueMessage(Object obj, String str) {
        return str + " value: " + obj;
    }

    // Returns the id of a camera to skip when the other camera already has the requested lens facing.
    public static String findCameraIdForLensFacing(CameraEnumerator cameraEnumerator, Integer num) {
        if (num != null) {
            try {
                if (num.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                    CameraIds.validate("0");
                    CameraMetadata metadata = CameraEnumerator.metadataFor(cameraEnumerator, "0");
                    CameraCharacteristics.Key<Integer> key = CameraCharacteristics.LENS_FACING;
                    Integer num2 = (Integer) ((Camera2Metadata) metadata).get(key);
                    if (num2 != null && num2.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                        return "1";
                    }
                } else if (num.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                    CameraIds.validate("1");
                    CameraMetadata metadata = CameraEnumerator.metadataFor(cameraEnumerator, "1");
                    CameraCharacteristics.Key<Integer> key2 = CameraCharacteristics.LENS_FACING;
                    Integer num3 = (Integer) ((Camera2Metadata) metadata).get(key2);
                    if (num3 != null && num3.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                        return "0";
                    }
                }
            } catch (CameraAccessFailure unused) {
                if (LogGate.isEnabled(Log.ERROR, "CXCP")) {
                    Log.e("CXCP", "Received Do Not Disturb exception while deciding camera id to skip. Please turn off Do Not Disturb mode");
                }
            }
        }
        return null;
    }

    /**
     * Compares structurally. byte, int, long and double arrays compare by content. Object arrays
     * and Lists compare element by element, recursing through this method. Maps compare by size,
     * then by key presence and recursive value equality. Anything else, including mixed pairs such
     * as a List against an Object[], goes to RuntimeChecks.areEqual.
     */
    public static boolean deepEquals(Object a, Object b) {
        if ((a instanceof byte[]) && (b instanceof byte[])) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if ((a instanceof int[]) && (b instanceof int[])) {
            return Arrays.equals((int[]) a, (int[]) b);
        }
        if ((a instanceof long[]) && (b instanceof long[])) {
            return Arrays.equals((long[]) a, (long[]) b);
        }
        if ((a instanceof double[]) && (b instanceof double[])) {
            return Arrays.equals((double[]) a, (double[]) b);
        }
        if ((a instanceof Object[]) && (b instanceof Object[])) {
            Object[] objArr = (Object[]) a;
            if (objArr.length != ((Object[]) b).length) {
                return false;
            }
            // Lengths already match, so walking indices from 0 to length - 1 visits every pair
            // exactly once.
            IndexIterator it = new IndexRange(0, objArr.length - 1, 1).iterator();
            while (it.hasNextIndex) {
                int nextInt = it.nextInt();
                if (!deepEquals(objArr[nextInt], ((Object[]) b)[nextInt])) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof List) && (b instanceof List)) {
            List list = (List) a;
            if (list.size() != ((List) b).size()) {
                return false;
            }
            IndexIterator it = CollectionHelpers.indexRange((Collection) a).iterator();
            while (it.hasNextIndex) {
                int nextInt = it.nextInt();
                if (!deepEquals(list.get(nextInt), ((List) b).get(nextInt))) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof Map) && (b instanceof Map)) {
            Map map = (Map) a;
            if (map.size() != ((Map) b).size()) {
                return false;
            }
            // Two empty maps with equal sizes are equal without any entry checks.
            if (!map.isEmpty()) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (!((Map) b).containsKey(entry.getKey()) || !deepEquals(entry.getValue(), ((Map) b).get(entry.getKey()))) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        } else {
            return RuntimeChecks.areEqual(a, b);
        }
    }

    // Builds the dependency graph of the components and throws when it contains a cycle.
    public static void topologicalSort(ArrayList arrayList) {
        HashMap hashMap = new HashMap(arrayList.size());
        int size = arrayList.size();
        int sortedCount = 0;
        int index = 0;
        while (index < size) {
            Object element = arrayList.get(index);
            index++;
            ComponentSpec component = (ComponentSpec) element;
            GraphNode node = new GraphNode(component);
            for (QualifiedType providedType : (Set<QualifiedType>) component.providedTypes) {
                boolean isValue;
                // Components of kind 0 are keyed with false and all other kinds with true, so the
                // two groups never share a provider set.
                DependencyKey key = new DependencyKey(providedType, !(isValue = component.kind == 0));
                if (!hashMap.containsKey(key)) {
                    hashMap.put(key, new HashSet());
                }
                Set providers = (Set) hashMap.get(key);
                // A second kind-0 provider of the same type throws; providers of other kinds may
                // pile up in one set.
                if (!providers.isEmpty() && isValue) {
                    throw new IllegalArgumentException("Multiple components provide " + providedType + ".");
                }
                providers.add(node);
            }
        }
        Iterator it = hashMap.values().iterator();
        while (it.hasNext()) {
            for (GraphNode node : (Set<GraphNode>) it.next()) {
                for (DependencySpec dependency : (Set<DependencySpec>) node.spec.dependencies) {
                    // Only dependencies with injection 0 become edges. Their lookup key is true
                    // only for dependency kind 2, and a target with no provider is skipped rather
                    // than treated as an error.
                    if (dependency.injection == 0) {
                        Set providers = (Set) hashMap.get(new DependencyKey(dependency.target, dependency.kind == 2));
                        if (providers == null) {
                            continue;
                        }
                        for (GraphNode provider : (Set<GraphNode>) providers) {
                            node.dependencies.add(provider);
                            provider.dependents.add(node);
                        }
                    }
                }
            }
        }
        HashSet hashSet = new HashSet();
        for (Set nodes : (Collection<Set>) hashMap.values()) {
            hashSet.addAll(nodes);
        }
        HashSet roots = new HashSet();
        for (GraphNode node : (HashSet<GraphNode>) hashSet) {
            if (node.dependents.isEmpty()) {
                roots.add(node);
            }
        }
        // Nodes that no other node depends on are taken one at a time. Removing one takes it out
        // of each of its dependencies' dependents, and any dependency left with none becomes the
        // next root. sortedCount counts the nodes removed.
        while (!roots.isEmpty()) {
            GraphNode node = (GraphNode) roots.iterator().next();
            roots.remove(node);
            sortedCount++;
            for (GraphNode dependency : (Set<GraphNode>) node.dependencies) {
                dependency.dependents.remove(node);
                if (dependency.dependents.isEmpty()) {
                    roots.add(dependency);
                }
            }
        }
        if (sortedCount != arrayList.size()) {
            ArrayList arrayList3 = new ArrayList();
            for (GraphNode node : (HashSet<GraphNode>) hashSet) {
                // After the loop, nodes that still have both dependents and dependencies are the
                // ones reported in the message.
                if (!(node.dependents.isEmpty() || node.dependencies.isEmpty())) {
                    arrayList3.add(node.spec);
                }
            }
            throw new CycleDetectedException("Dependency cycle detected: " + Arrays.toString(arrayList3.toArray()));
        }
    }

    /**
     * Divides and rounds by mode. A zero y throws ArithmeticException from the division itself.
     * For 7 / 2 the quotient is 3 and the remainder 1: HALF_UP and HALF_EVEN give 4, HALF_DOWN
     * gives 3. For -7 / 2 the quotient is -3 and the remainder -1: FLOOR gives -4, CEILING gives
     * -3.
     */
    public static long divide(long x, long y, RoundingMode mode) {
        if (mode == null) {
            throw new NullPointerException();
        }
        // Java division truncates toward zero, and the remainder takes the sign of x, so any
        // rounding below only moves the result one step away from zero.
        long totalAbs = x / y;
        long remAbs = x - (y * totalAbs);
        if (remAbs == 0) {
            return totalAbs;
        }
        // 1 when the quotient is positive, -1 when it is negative
        int i = (int) ((x ^ y) >> 63) | 1;
        switch (mode) {
            case UNNECESSARY:
                // This case is reached only with a nonzero remainder, so the check receives false.
                Helpers.checkRoundingUnnecessary(remAbs == 0);
                return totalAbs;
            case DOWN:
                return totalAbs;
            case FLOOR:
                if (i < 0) {
                    break;
                }
                return totalAbs;
            case UP:
                break;
            case CEILING:
                if (i > 0) {
                    break;
                }
                return totalAbs;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                long absRem = Math.abs(remAbs);
                // cmpRem is |rem| minus (|y| - |rem|): zero means an exact half, positive means
                // past half. For example, 7 / 2 gives 1 - 1 = 0, a tie.
                long cmpRem = absRem - (Math.abs(y) - absRem);
                if (cmpRem == 0) {
                    // On a tie, HALF_DOWN keeps the truncated value, HALF_EVEN keeps it only when
                    // it is even, and HALF_UP always rounds away.
                    if (mode != RoundingMode.HALF_UP && (mode != RoundingMode.HALF_EVEN || (1L & totalAbs) == 0L)) {
                        return totalAbs;
                    }
                    break;
                }
                if (cmpRem > 0) {
                    break;
                }
                return totalAbs;
            }
            default:
                throw new AssertionError();
        }
        // Every case that breaks out of the switch rounds away from zero by adding the sign i.
        return totalAbs + ((long) i);
    }

    /**
     * From API 33 up, the camera's DynamicRangeProfiles are wrapped when the metadata has them.
     * Missing metadata or an older platform gives DefaultRanges.INSTANCE.
     */
    public static DynamicRangeSet getDynamicRangeProfiles(CameraMetadata s) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            CameraCharacteristics.Key<DynamicRangeProfiles> key = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES;
            DynamicRangeProfiles obj = (DynamicRangeProfiles) ((Camera2Metadata) s).get(key);
            if (obj != null) {
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    return new DynamicRangeSet(new ProfilesBackedRanges(obj));
                }
                throw new IllegalStateException(("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. ".toString() + "is not supported on API " + sdkInt + " (requires API 33)").toString());
            }
        }
        return DefaultRanges.INSTANCE;
    }

    // Binary GCD
    public static long gcd(long a, long b) {
        // Both arguments must be non-negative, and a zero argument returns the other one, so
        // gcd(0, 0) is 0.
        Helpers.checkNonNegative(a, "a");
        Helpers.checkNonNegative(b, "b");
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // The factors of two are stripped and remembered, so the loop only ever works on odd
        // values; the smaller of the two counts is restored at the end.
        int aTwos = Long.numberOfTrailingZeros(a);
        a >>= aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        b >>= bTwos;
        while (a != b) {
            // Without branching, minDiff is min(a - b, 0) and maxDiff is |a - b|. Then b becomes
            // min(a, b), and a becomes the odd part of the difference. For gcd(12, 18): a = 3, b =
            // 9; the difference -6 gives b = 3 and a = 6 >> 1 = 3; the loop stops, and 3 << 1
            // returns 6.
            long minDiff = (a - b) & ((a - b) >> 63);
            long maxDiff = (a - b) - minDiff - minDiff;
            b += minDiff;
            a = maxDiff >> Long.numberOfTrailingZeros(maxDiff);
        }
        return a << Math.min(aTwos, bTwos);
    }

    // Writes the tag byte, the payload length as a varint and then the payload.
    public static ByteBuffer encodeLengthPrefixed(TaggedField field) {
        ByteBuffer byteBuffer = field.payload;
        // Nine bytes past the payload leave room for the tag byte plus the varint length, which
        // the later check keeps under eight bytes.
        ByteBuffer allocate = ByteBuffer.allocate(byteBuffer.remaining() + 9);
        // Low three bits set to 2 mark a length-delimited field in protobuf wire format, and the
        // field number sits above them.
        allocate.put((byte) ((field.fieldNumber << 3) | 2));
        int remaining = byteBuffer.remaining();
        // The payload must be non-empty; byteCount is then the number of 7-bit groups the length
        // needs.
        Checks.checkArgument(remaining > 0);
        int shifted = remaining;
        int byteCount = 0;
        do {
            byteCount++;
            shifted >>= 7;
        } while (shifted != 0);
        ByteBuffer allocate2 = ByteBuffer.allocate(byteCount);
        Checks.checkState(byteCount < 8);
        for (int i = 0; i < byteCount; i++) {
            // Little-endian base-128: each byte carries 7 bits, with the high bit set while more
            // bytes follow. For a length of 300 the bytes are 0xAC then 0x02.
            int value = (byte) (remaining & 127);
            remaining >>= 7;
            if (remaining != 0) {
                value |= 128;
            }
            allocate2.put((byte) value);
        }
        allocate2.flip();
        allocate.put(allocate2);
        // A duplicate is written so the field's own payload position is left untouched. The result
        // is flipped, so it is ready to read from the start.
        allocate.put(byteBuffer.duplicate());
        allocate.flip();
        return allocate;
    }

    /**
     * Links a new completer and its future to each other, tags the completer with the resolver's
     * class, and lets the resolver replace that tag by returning a non-null value. An exception
     * from attachCompleter completes the returned future with that exception instead of
     * propagating to the caller.
     */
    public static CompleterFuture invokeWithResult(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new PendingFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.delegate.setException(e);
        }
        return future;
    }

    /**
     * From API 34 up, the typed lookup is used. Earlier releases read the value untyped and return
     * it only if it is an instance of parcelableClass, so a missing key or a value of another type
     * gives null.
     */
    public static Object getParcelableCompat(Bundle bundle, String key, Class parcelableClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return BundleApi33.getParcelable(bundle, key, parcelableClass);
        }

        Parcelable parcelable = bundle.getParcelable(key);
        if (parcelableClass.isInstance(parcelable)) {
            return parcelable;
        }

        return null;
    }

    /**
     * Every outcome is posted to the handler, so the listener runs on the handler's thread. With a
     * connection, the error body's "code" and "message" go to an ErrorCallbackTask. If reading or
     * parsing fails, or there is no connection, a FailureNotifier is posted with the original
     * exception and a generic title; the last argument is 0 or 1 for those two cases.
     */
    public static void postRegistrationError(Boolean isUnregister, Exception e, HttpsURLConnection connection, Handler handler, RegistrationListener listener) {
        String errorMessage = (isUnregister) ? "Unregistration failed" : "Registration failed";
        if (connection != null) {
            try {
                JSONObject result = readJson(connection.getErrorStream());
                int appError = result.getInt("code");
                String message = result.getString("message");
                handler.post(new ErrorCallbackTask(listener, isUnregister, appError, message, 1));
            } catch (Exception ex) {
                handler.post(new FailureNotifier(listener, errorMessage, e, 0));
            }
        } else {
            handler.post(new FailureNotifier(listener, errorMessage, e, 1));
        }
    }

    /**
     * The four listed codes and 20101 to 20107 keep their own code and message. Any other code
     * becomes 31301 with a generic title but keeps "code : message" as the detail; for example,
     * 12345 during registration gives (31301, "Registration failed", "12345 : msg").
     */
    public static RegistrationError getAppError(int errorCode, String message, boolean isUnregister) {
        String detail = errorCode + " : " + message;
        if (errorCode != 20151 && errorCode != 20157 && errorCode != 20403 && errorCode != 51007) {
            switch (errorCode) {
                case 20101:
                case 20102:
                case 20103:
                case 20104:
                case 20105:
                case 20106:
                case 20107:
                    break;
                default:
                    if (!isUnregister) {
                        return new RegistrationError(31301, "Registration failed", detail);
                    }
                    return new RegistrationError(31301, "Unregistration failed", detail);
            }
        }
        return new RegistrationError(errorCode, message, detail);
    }

    /**
     * Maps an HTTP status to an ErrorKind's code and title. A 401 goes to getAppError, and
     * statuses that are not listed become 31301 with the generic title. In that case, when
     * errorCode is 0 the detail comes from the status line, so 418 with "Teapot" gives "418 :
     * Teapot".
     */
    public static RegistrationError getError(boolean isUnregister, int responseCode, int errorCode, String message, String responseMessage) {
        String title = isUnregister ? "Unregistration failed" : "Registration failed";
        String detail = String.valueOf(errorCode) + " : " + message;
        ErrorKind errorKind;
        switch (responseCode) {
            case 400:
                errorKind = ErrorKind.BAD_REQUEST;
                break;
            case 401:
                return getAppError(errorCode, message, isUnregister);
            case 403:
                errorKind = ErrorKind.FORBIDDEN;
                break;
            case 404:
                errorKind = ErrorKind.NOT_FOUND;
                break;
            case 408:
                errorKind = ErrorKind.REQUEST_TIMEOUT;
                break;
            case 409:
                errorKind = RegistrationError.CONFLICT;
                break;
            case 426:
                errorKind = RegistrationError.UPGRADE_REQUIRED;
                break;
            case 429:
                errorKind = RegistrationError.TOO_MANY_REQUESTS;
                break;
            case 500:
                errorKind = ErrorKind.INTERNAL_ERROR;
                break;
            case 502:
                errorKind = ErrorKind.BAD_GATEWAY;
                break;
            case 503:
                errorKind = ErrorKind.SERVICE_UNAVAILABLE;
                break;
            case 504:
                errorKind = ErrorKind.GATEWAY_TIMEOUT;
                break;
            default:
                String fallbackDetail = errorCode == 0 ? String.valueOf(responseCode) + " : " + responseMessage : detail;
                return new RegistrationError(31301, title, fallbackDetail);
        }
        // A server message, when present, replaces the kind's default detail text.
        String kindDetail = message != null ? errorCode + " : " + message : errorKind.detail;
        return new RegistrationError(errorKind.code, errorKind.title, kindDetail);
    }

    /**
     * Locale.US keeps the lowercasing independent of the device locale, so both strings fold the
     * same way on any device.
     */
    public static DeviceMatch makeLowerCasePair(String string) {
        Locale locale = Locale.US;
        String lowercase = "sprd".toLowerCase(locale);
        String lowercaseValue = string.toLowerCase(locale);
        return new DeviceMatch(lowercase, lowercaseValue);
    }

    /**
     * Reads the stream line by line with the platform default charset, ending each line with a
     * newline, and closes the reader, and with it the stream, via try-with-resources. A null
     * stream skips reading and parses an empty buffer.
     */
    public static JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
        StringBuilder stringBuilder = new StringBuilder();
        if (inputStream != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
            }
        }

        return new JSONObject(stringBuilder.toString());
    }

    /**
     * In UTF-8 the continuation bytes 0x80 to 0xBF are -128 to -65 as signed Java bytes, so
     * anything greater is not one. For example, 0xC3 (-61) gives true and 0xA9 (-87) gives false.
     */
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }

    /**
     * Integers are widened and Longs returned as they are; null and every other type, including
     * Short, give null.
     */
    public static Long asLong(Object p0) {
        if (p0 instanceof Integer) {
            return Long.valueOf(((Integer) p0).intValue());
        } else {
            return p0 instanceof Long ? (Long) p0 : null;
        }
    }

    /**
     * Sends one ERROR-level JSON event through an EventLogger for the given tag. The entry carries
     * the current epoch millis, errorCode as a Long, gcmId as its id and the event name, with
     * errorMessage as the entry's text. Any failure while building or sending is printed and not
     * thrown.
     */
    public static void logError(String tag, String event, String errorMessage, int errorCode, String gcmId) {
        EventLogger logger = new EventLogger(AppContext.get(), tag);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        Date now = new Date();
        df.format(now);
        long timestamp = now.getTime();
        AppContext.get();

        Long code = Long.valueOf((long) errorCode);
        LogEntry builder = new LogEntry();
        builder.timestamp = timestamp;
        builder.code = code;
        builder.id = gcmId;
        builder.event = event;

        try {
            JSONObject json = builder.toJson();
            LogLevel level = LogLevel.ERROR;
            JSONObject jsonObject = logger.buildEntry(level, errorMessage, json);
            logger.send(jsonObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same flow as logError at INFO level, but with no code or id. The extra argument is the
     * entry's text, and message fills the event field.
     */
    public static void logInfo(String tag, String message, String extra) {
        EventLogger logger = new EventLogger(AppContext.get(), tag);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        Date now = new Date();
        df.format(now);
        long timestamp = now.getTime();
        AppContext.get();
        Long code = null;
        String type = null;

        LogEntry builder = new LogEntry();
        builder.timestamp = timestamp;
        builder.code = code;
        builder.id = type;
        builder.event = message;

        try {
            JSONObject json = builder.toJson();
            LogLevel level = LogLevel.INFO;
            JSONObject jsonObject = logger.buildEntry(level, extra, json);
            logger.send(jsonObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Truncates microseconds to milliseconds, then splits them into hours, minutes, seconds and
     * millis; hours do not wrap at 24. For example, 3,723,004,000 µs is 3,723,004 ms, which gives
     * "01:02:03.004".
     */
    public static String formatDuration(long timeUs) {
        long totalMillis = TimeUnit.MICROSECONDS.toMillis(timeUs);
        long hours = TimeUnit.MILLISECONDS.toHours(totalMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(totalMillis - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(totalMillis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
        long millis = totalMillis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds);
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }

    // Multiplies and clamps to Long.MIN_VALUE or Long.MAX_VALUE on overflow.
    public static long multiplySaturated(long a, long b) {
        // Each pair of counts shows how many high bits merely copy the sign. A total above 65
        // means the product surely fits, so 3 * 5 (total 123) returns 15 directly.
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a)
                + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        if (leadingZeros > 65) {
            return a * b;
        }
        // When the signs differ, MAX_VALUE + 1 wraps to MIN_VALUE; otherwise the limit stays
        // MAX_VALUE.
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // A total under 64 always overflows, and so does MIN_VALUE times a negative number; both
        // go straight to the limit. For example, 2^32 * 2^32 has a total of 62 and returns
        // MAX_VALUE. Other cases multiply and check by dividing back.
        if (!(leadingZeros < 64 | (b == Long.MIN_VALUE & a < 0L))) {
            long result = a * b;
            if (a == 0L || result / a == b) {
                return result;
            }
        }
        return limit;
    }

}
