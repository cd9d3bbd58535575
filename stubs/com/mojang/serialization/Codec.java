// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement that only names the codec the mod passes on.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {};
}
