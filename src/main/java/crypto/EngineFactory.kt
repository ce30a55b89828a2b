package crypto

import java.security.Provider

/** Makes a crypto engine, a Cipher or a Mac, for an algorithm. */
interface EngineFactory {
    fun getCipherOrMac(algorithm: String, provider: Provider?): Any
}
