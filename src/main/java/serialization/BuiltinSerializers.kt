/*
 * Provides one accessor per built-in type that returns a ready serializer, plus factories that
 * wrap given serializers into nullable, list and map serializers. For types that have a companion
 * object, the accessor is an extension on that companion, so callers write Int.intSerializer() or
 * Duration.durationSerializer(). Types without a companion, such as the primitive and unsigned
 * arrays and Nothing, get plain top-level functions instead. Every function returns its result
 * typed as SerializerBase, so callers depend only on that base type.
 */
package serialization

import serialization.builtin.BooleanArraySerializer
import serialization.builtin.BooleanSerializer
import serialization.builtin.ByteArraySerializer
import serialization.builtin.ByteSerializer
import serialization.builtin.CharArraySerializer
import serialization.builtin.CharSerializer
import serialization.builtin.DoubleArraySerializer
import serialization.builtin.DoubleSerializer
import serialization.builtin.DurationSerializer
import serialization.builtin.FloatArraySerializer
import serialization.builtin.FloatSerializer
import serialization.builtin.IntArraySerializer
import serialization.builtin.IntSerializer
import serialization.builtin.ListSerializer
import serialization.builtin.LongArraySerializer
import serialization.builtin.LongSerializer
import serialization.builtin.MapSerializer
import serialization.builtin.NothingSerializer
import serialization.builtin.NullableSerializer
import serialization.builtin.ShortArraySerializer
import serialization.builtin.ShortSerializer
import serialization.builtin.StringSerializer
import serialization.builtin.UByteArraySerializer
import serialization.builtin.UByteSerializer
import serialization.builtin.UIntArraySerializer
import serialization.builtin.UIntSerializer
import serialization.builtin.ULongArraySerializer
import serialization.builtin.ULongSerializer
import serialization.builtin.UShortArraySerializer
import serialization.builtin.UShortSerializer
import serialization.builtin.UnitSerializer
import serialization.builtin.UuidSerializer
import serialization.core.SerializerBase

import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Primitive array types have no companion object, so their accessors are top-level functions
 * instead of companion extensions.
 */
public fun booleanArraySerializer(): SerializerBase<BooleanArray> = BooleanArraySerializer

public fun Boolean.Companion.booleanSerializer(): SerializerBase<Boolean> = BooleanSerializer

public fun byteArraySerializer(): SerializerBase<ByteArray> = ByteArraySerializer

public fun Byte.Companion.byteSerializer(): SerializerBase<Byte> = ByteSerializer

public fun charArraySerializer(): SerializerBase<CharArray> = CharArraySerializer

public fun Char.Companion.charSerializer(): SerializerBase<Char> = CharSerializer

public fun doubleArraySerializer(): SerializerBase<DoubleArray> = DoubleArraySerializer

public fun Double.Companion.doubleSerializer(): SerializerBase<Double> = DoubleSerializer

public fun floatArraySerializer(): SerializerBase<FloatArray> = FloatArraySerializer

public fun Float.Companion.floatSerializer(): SerializerBase<Float> = FloatSerializer

public fun intArraySerializer(): SerializerBase<IntArray> = IntArraySerializer

public fun Int.Companion.intSerializer(): SerializerBase<Int> = IntSerializer

public fun longArraySerializer(): SerializerBase<LongArray> = LongArraySerializer

public fun Long.Companion.longSerializer(): SerializerBase<Long> = LongSerializer

public fun shortArraySerializer(): SerializerBase<ShortArray> = ShortArraySerializer

public fun Short.Companion.shortSerializer(): SerializerBase<Short> = ShortSerializer

public fun String.Companion.stringSerializer(): SerializerBase<String> = StringSerializer

/**
 * Unit is itself an object, so this extends the Unit value and is called as Unit.unitSerializer().
 */
public fun Unit.unitSerializer(): SerializerBase<Unit> = UnitSerializer

/**
 * Nothing has no companion and no values, so its accessor is a plain function.
 */
public fun nothingSerializer(): SerializerBase<Nothing> = NothingSerializer

public fun UByte.Companion.ubyteSerializer(): SerializerBase<UByte> = UByteSerializer

public fun UShort.Companion.ushortSerializer(): SerializerBase<UShort> = UShortSerializer

public fun UInt.Companion.uintSerializer(): SerializerBase<UInt> = UIntSerializer

public fun ULong.Companion.ulongSerializer(): SerializerBase<ULong> = ULongSerializer

/**
 * The unsigned array types are experimental, so each of these four accessors opts in to
 * ExperimentalUnsignedTypes.
 */
@OptIn(ExperimentalUnsignedTypes::class)
public fun ubyteArraySerializer(): SerializerBase<UByteArray> = UByteArraySerializer

@OptIn(ExperimentalUnsignedTypes::class)
public fun ushortArraySerializer(): SerializerBase<UShortArray> = UShortArraySerializer

@OptIn(ExperimentalUnsignedTypes::class)
public fun uintArraySerializer(): SerializerBase<UIntArray> = UIntArraySerializer

@OptIn(ExperimentalUnsignedTypes::class)
public fun ulongArraySerializer(): SerializerBase<ULongArray> = ULongArraySerializer

/**
 * Returns a serializer that also accepts null values.
 * A serializer whose descriptor is already nullable is returned as it is.
 */
@Suppress("UNCHECKED_CAST")
public fun <T: Any> SerializerBase<T>.nullableSerializer(): SerializerBase<T?> {
    // The cast is unchecked and changes only the static type, so no wrapper is created in this
    // case.
    if (descriptor.isNullable) return this as SerializerBase<T?>
    // Otherwise the serializer is wrapped, so each call on a non-nullable serializer builds a new
    // wrapper.
    return NullableSerializer(this)
}

/**
 * Builds a map serializer from the given key and value serializers on every call, unlike the
 * accessors above, which return an existing serializer.
 */
public fun <K, V> mapSerializer(keySerializer: SerializerBase<K>, valueSerializer: SerializerBase<V>): SerializerBase<Map<K, V>> =
        MapSerializer(keySerializer, valueSerializer)

/**
 * Builds a list serializer from the given element serializer on every call; the element type E may
 * itself be nullable.
 */
public fun <E> listSerializer(elementSerializer: SerializerBase<E>): SerializerBase<List<E>> =
        ListSerializer(elementSerializer)

/**
 * Duration has a companion object, so its accessor follows the same extension form as the
 * primitives.
 */
public fun Duration.Companion.durationSerializer(): SerializerBase<Duration> = DurationSerializer

/**
 * Uuid is experimental in the standard library, so this accessor opts in to ExperimentalUuidApi.
 */
@OptIn(ExperimentalUuidApi::class)
public fun Uuid.Companion.uuidSerializer(): SerializerBase<Uuid> = UuidSerializer
