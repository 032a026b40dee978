/*
 * JNI library "Patcher": applies a bsdiff patch (format "BSDIFF40") for PatchHelper.applyPatch.
 *
 * Patch layout: 32-byte header ("BSDIFF40", control block length, diff block length, new file size,
 * each 8 bytes in offtin encoding), then three bzip2 streams: control triples (add length, copy length,
 * seek offset), diff bytes added to the old bytes, extra bytes copied as they are.
 * Any error (missing file, bad or truncated patch, out-of-range control value) writes no new file.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* Reads a signed-magnitude little-endian 64-bit number (top bit of the last byte is the sign). */
static int64_t offtin(const unsigned char *b) {
  int64_t y = b[7] & 0x7F;
  for (int i = 6; i >= 0; i--) y = y * 256 + b[i];
  return (b[7] & 0x80) ? -y : y;
}

/* Reads a whole file into a new buffer; returns 0 on success. */
static int read_file(const char *path, unsigned char **buf, int64_t *len) {
  FILE *f = fopen(path, "rb");
  if (!f) return -1;
  long n = -1;
  if (fseek(f, 0, SEEK_END) == 0) n = ftell(f);
  *buf = n >= 0 ? malloc(n + 1) : NULL;
  int ok = *buf && fseek(f, 0, SEEK_SET) == 0 && fread(*buf, 1, n, f) == (size_t) n;
  fclose(f);
  if (!ok) { free(*buf); *buf = NULL; return -1; }
  *len = n;
  return 0;
}

/* One bzip2 block of the patch; end is set once the stream reported its end (checksums verified). */
typedef struct { bz_stream s; int end; } block;

/* Decompresses exactly n bytes from the block into out; returns 0 on success. */
static int bz_read(block *b, unsigned char *out, int64_t n) {
  while (n > 0) {
    if (b->end) return -1;
    unsigned int want = n > 0x40000000 ? 0x40000000 : (unsigned int) n;
    b->s.next_out = (char *) out;
    b->s.avail_out = want;
    int r = BZ2_bzDecompress(&b->s);
    unsigned int got = want - b->s.avail_out;
    b->end = r == BZ_STREAM_END;
    if ((r != BZ_OK && !b->end) || got == 0) return -1;
    out += got;
    n -= got;
  }
  return 0;
}

/* True when the block holds no more data and its stream ends intact. */
static int bz_done(block *b) {
  char c;
  b->s.next_out = &c;
  b->s.avail_out = 1;
  return b->end || (BZ2_bzDecompress(&b->s) == BZ_STREAM_END && b->s.avail_out == 1);
}

/* Builds the new file in memory from old and patch; returns it (caller frees) or NULL on error. */
static unsigned char *patch(const unsigned char *old, int64_t oldsize,
                            const unsigned char *p, int64_t plen, int64_t *newsize) {
  if (plen < 32 || memcmp(p, "BSDIFF40", 8) != 0) return NULL;
  int64_t clen = offtin(p + 8), dlen = offtin(p + 16), nsize = offtin(p + 24);
  if (clen < 0 || dlen < 0 || nsize < 0 || clen > plen - 32 || dlen > plen - 32 - clen) return NULL;

  block b[3];
  const unsigned char *start[3] = {p + 32, p + 32 + clen, p + 32 + clen + dlen};
  int64_t size[3] = {clen, dlen, plen - 32 - clen - dlen};
  int opened = 0;
  unsigned char *out = malloc(nsize + 1);
  int ok = out != NULL;
  for (; ok && opened < 3; opened++) {
    memset(&b[opened], 0, sizeof(block));
    b[opened].s.next_in = (char *) start[opened];
    b[opened].s.avail_in = (unsigned int) size[opened];
    if (BZ2_bzDecompressInit(&b[opened].s, 0, 0) != BZ_OK) { ok = 0; break; }
  }

  int64_t newpos = 0, oldpos = 0;
  while (ok && newpos < nsize) {
    unsigned char buf[24];
    if (bz_read(&b[0], buf, 24)) { ok = 0; break; }
    int64_t add = offtin(buf), copy = offtin(buf + 8), seek = offtin(buf + 16);
    /* A valid patch never reads outside the old file nor writes past the new size. */
    if (add < 0 || add > nsize - newpos || add > oldsize - oldpos || bz_read(&b[1], out + newpos, add)) {
      ok = 0;
      break;
    }
    for (int64_t i = 0; i < add; i++) out[newpos + i] += old[oldpos + i];
    newpos += add;
    oldpos += add;
    if (copy < 0 || copy > nsize - newpos || bz_read(&b[2], out + newpos, copy)
        || seek < -oldpos || seek > oldsize - oldpos) {
      ok = 0;
      break;
    }
    newpos += copy;
    oldpos += seek;
  }
  for (int i = 0; ok && i < 3; i++) ok = bz_done(&b[i]);
  while (opened > 0) BZ2_bzDecompressEnd(&b[--opened].s);
  if (!ok) { free(out); return NULL; }
  *newsize = nsize;
  return out;
}

/* Applies patchPath to oldPath and writes newPath; a failed write removes the partial file. */
static void apply(const char *oldPath, const char *newPath, const char *patchPath) {
  unsigned char *old = NULL, *p = NULL, *out = NULL;
  int64_t oldsize, plen, nsize;
  if (read_file(oldPath, &old, &oldsize) == 0 && read_file(patchPath, &p, &plen) == 0
      && (out = patch(old, oldsize, p, plen, &nsize)) != NULL) {
    FILE *f = fopen(newPath, "wb");
    if (f) {
      int ok = fwrite(out, 1, nsize, f) == (size_t) nsize;
      if (fclose(f) != 0 || !ok) unlink(newPath);
    }
  }
  free(old);
  free(p);
  free(out);
}

JNIEXPORT void JNICALL Java_com_special_AndroidSmartUpdates_helper_PatchHelper_applyPatch(
    JNIEnv *env, jobject thiz, jstring oldPath, jstring newPath, jstring patchPath) {
  if (!oldPath || !newPath || !patchPath) return;
  const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
  const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
  const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
  if (o && n && p) apply(o, n, p);
  if (o) (*env)->ReleaseStringUTFChars(env, oldPath, o);
  if (n) (*env)->ReleaseStringUTFChars(env, newPath, n);
  if (p) (*env)->ReleaseStringUTFChars(env, patchPath, p);
}
