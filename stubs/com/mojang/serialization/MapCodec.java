// Stand-in for DataFixerUpper's MapCodec: a block's codec, named but never used to serialize here.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
