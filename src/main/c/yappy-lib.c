/* yappy-lib: the Yappy codec behind cc.cc8.hopebox.util.Yappy (JNI). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static int code_len[256];      /* match length L(c) of code byte c (32..255) */
static int code_high[256];     /* distance high nibble H(c) */
static unsigned char rounding[29][16];
static int tables_ready = 0;

static int fill_tables(void) {
    unsigned char present[29][16];
    uint64_t mult = 65536;
    int next = 32;
    memset(present, 0, sizeof present);
    for (int h = 0; h < 16; h++) {
        mult = (mult * 67537) >> 16;
        uint64_t v = 65535;
        while (v < 29 * 65536ULL) {
            present[v >> 16][h] = 1;
            v = (v * mult) >> 16;
        }
    }
    for (int r = 0; r < 29; r++) {
        for (int h = 0; h < 16; h++) {
            if (present[r][h]) {
                if (next > 255) return 0;
                code_len[next] = r + 4;
                code_high[next] = h;
                rounding[r][h] = (unsigned char) next++;
            } else {
                if (r == 0) return 0;
                rounding[r][h] = rounding[r - 1][h];
            }
        }
    }
    if (next != 256) return 0;
    tables_ready = 1;
    return 1;
}

#define NONE ((size_t) -1)

static uint32_t read4(const unsigned char *in, size_t n, size_t p) {
    uint32_t w = 0;
    for (int k = 0; k < 4; k++)
        if (p + k < n) w |= (uint32_t) in[p + k] << (8 * k);
    return w;
}

static unsigned hash4(const unsigned char *in, size_t n, size_t p) {
    return (unsigned) ((((uint64_t) read4(in, n, p)) * 912367421ULL) >> 24) & 4095;
}

static size_t match_len(const unsigned char *in, size_t n, size_t i, size_t j) {
    if (read4(in, n, i) != read4(in, n, j)) return 0;
    size_t bound = i - j;
    if (n - i < bound) bound = n - i;
    if (bound > 32) bound = 32;
    size_t k = 4;
    while (k < bound && in[i + k] == in[j + k]) k++;
    return k < bound ? k : bound;
}

/* Greedy encoder; returns the compressed size written to out (at least n + n/32 + 1 bytes). */
static size_t compress(const unsigned char *in, size_t n, unsigned char *out, int level) {
    size_t head[4096], chain[4096];
    size_t i = 0, o = 0, run = NONE;
    for (int b = 0; b < 4096; b++) head[b] = NONE;
#define INSERT(p) do { unsigned hb = hash4(in, n, (p)); chain[(p) % 4096] = head[hb]; head[hb] = (p); } while (0)
    while (i < n) {
        INSERT(i);
        size_t best = 3, cand = i, dist = 0;
        int hits = 0, best_code = 0;
        for (;;) {
            size_t prev = chain[cand % 4096];
            if (prev == NONE || prev >= cand || i - prev >= 4095 || hits > level) break;
            cand = prev;
            size_t m = match_len(in, n, i, cand);
            if (m > best) {
                int code = rounding[m - 4][(i - cand) >> 8];
                m = (size_t) code_len[code];
                if (m > best) {
                    best = m;
                    best_code = code;
                    dist = i - cand;
                    if (best == 32) break;
                }
            }
            if (m >= 4) hits++;
        }
        if (run != NONE && out[run] == 31) run = NONE;
        if (best >= 4) {
            out[o++] = (unsigned char) best_code;
            out[o++] = (unsigned char) (dist & 0xFF);
            for (size_t p = i + 1; p < i + best; p++) INSERT(p);
            i += best;
            run = NONE;
        } else {
            if (run == NONE) {
                run = o;
                out[o++] = 0;
            } else {
                out[run]++;
            }
            out[o++] = in[i++];
        }
    }
#undef INSERT
    return o;
}

/* Returns the decoded size, or -1 for a malformed stream or one that outgrows cap. */
static long decompress(const unsigned char *in, size_t n, unsigned char *out, size_t cap) {
    size_t p = 0, pos = 0;
    while (p < n) {
        unsigned c = in[p];
        if (c < 32) {
            size_t len = c + 1;
            if (p + 1 + len > n || pos + len > cap) return -1;
            memcpy(out + pos, in + p + 1, len);
            pos += len;
            p += len + 1;
        } else {
            if (p + 2 > n) return -1;
            size_t len = (size_t) code_len[c], d = (size_t) code_high[c] * 256 + in[p + 1];
            if (d < 1 || d > pos || pos + len > cap) return -1;
            for (size_t k = 0; k < len; k++, pos++) out[pos] = out[pos - d];
            p += 2;
        }
    }
    return (long) pos;
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *data, size_t size) {
    jbyteArray result = (*env)->NewByteArray(env, (jsize) size);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, (jsize) size, (const jbyte *) data);
    return result;
}

static void fail(JNIEnv *env, const char *message) {
    jclass type = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (type != NULL) (*env)->ThrowNew(env, type, message);
}

JNIEXPORT jstring JNICALL Java_cc_cc8_hopebox_util_Yappy_stringFromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "yappy-lib 1.0");
}

JNIEXPORT jint JNICALL Java_cc_cc8_hopebox_util_Yappy_YappyFillTable(JNIEnv *env, jobject self) {
    return tables_ready ? 1 : fill_tables();
}

JNIEXPORT jbyteArray JNICALL Java_cc_cc8_hopebox_util_Yappy_YappyCompress(JNIEnv *env, jobject self, jbyteArray input, jint level) {
    if (input == NULL) { fail(env, "input is null"); return NULL; }
    if (!tables_ready && !fill_tables()) { fail(env, "yappy tables not built"); return NULL; }
    jsize n = (*env)->GetArrayLength(env, input);
    unsigned char *in = malloc((size_t) n + 1), *out = malloc((size_t) n + (size_t) n / 32 + 2);
    if (in == NULL || out == NULL) { free(in); free(out); fail(env, "out of memory"); return NULL; }
    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *) in);
    size_t size = compress(in, (size_t) n, out, level);
    jbyteArray result = to_java(env, out, size);
    free(in);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_cc_cc8_hopebox_util_Yappy_YappyUnCompress(JNIEnv *env, jobject self, jbyteArray input, jint original_size) {
    if (input == NULL || original_size < 0) { fail(env, "bad arguments"); return NULL; }
    if (!tables_ready && !fill_tables()) { fail(env, "yappy tables not built"); return NULL; }
    jsize n = (*env)->GetArrayLength(env, input);
    unsigned char *in = malloc((size_t) n + 1), *out = malloc((size_t) original_size + 1);
    if (in == NULL || out == NULL) { free(in); free(out); fail(env, "out of memory"); return NULL; }
    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *) in);
    long size = decompress(in, (size_t) n, out, (size_t) original_size);
    jbyteArray result = NULL;
    if (size < 0) fail(env, "malformed yappy stream");
    else result = to_java(env, out, (size_t) size);
    free(in);
    free(out);
    return result;
}
