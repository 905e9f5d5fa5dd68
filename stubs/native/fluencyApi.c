/*
 * Stand-in for the native prediction engine "fluencyApi" behind com.tt.fluencyapi.NativeTTMultiLM.
 * The maker's library is not available; this small n-gram engine does the same jobs for real.
 *
 * Model file format (static and dynamic models alike), plain UTF-8 text, one n-gram per line:
 *     <count> <word1> [<word2> ... <wordN>]
 * The last word follows the words before it; "^" stands for the start of a sentence. Blank lines
 * and lines starting with '#' are skipped. Example: "12 ^ hello" and "7 hello world".
 * An update learns every n-gram of its sequence, except that words before a tab are context only.
 *
 * Model ids: 1 = file not found, 2 = file unreadable or malformed (as com.zenrilia.LanguageModelImpl
 * reads them), real models get ids from 3 up. getExpiry() returns a fixed date that is already past:
 * this is a trial build and nothing turns that off.
 */
#include <jni.h>
#include <ctype.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LM_NOT_FOUND 1
#define LM_BAD_FILE 2
#define MAX_TOKENS 512

typedef struct { char *ctx; char *word; int n; double count; } NGram;

typedef struct Model {
    int id, order, dynamic, temp;
    char *file;
    NGram *grams;
    int size, cap;
    struct Model *next;
} Model;

typedef struct { Model *models; int nextId; pthread_mutex_t lock; } MultiLM;

typedef struct { char *word; double prob; } Cand;

/* ---- small helpers ---- */

static char *dupn(const char *s, size_t n) {
    char *r = malloc(n + 1);
    memcpy(r, s, n);
    r[n] = 0;
    return r;
}

static void lower(char *s) { for (; *s; s++) *s = (char) tolower((unsigned char) *s); }

static int isWordChar(unsigned char c) { return isalnum(c) || c == '\'' || c == '-' || c >= 0x80; }

/* Splits text into lower-case words; sentence ends and "^" become the "^" token. */
static int tokenize(const char *s, char **out, int max) {
    int n = 0;
    while (*s && n < max) {
        unsigned char c = (unsigned char) *s;
        if (isWordChar(c)) {
            const char *b = s;
            while (*s && isWordChar((unsigned char) *s)) s++;
            out[n] = dupn(b, s - b);
            lower(out[n++]);
        } else {
            if ((c == '^' || c == '.' || c == '!' || c == '?' || c == '\n') && (n == 0 || strcmp(out[n - 1], "^")))
                out[n++] = dupn("^", 1);
            s++;
        }
    }
    return n;
}

static void freeTokens(char **t, int n) { while (n > 0) free(t[--n]); }

/* Joins words[from..to) with single spaces. */
static char *join(char **w, int from, int to) {
    size_t len = 1;
    for (int i = from; i < to; i++) len += strlen(w[i]) + 1;
    char *r = malloc(len);
    r[0] = 0;
    for (int i = from; i < to; i++) {
        if (i > from) strcat(r, " ");
        strcat(r, w[i]);
    }
    return r;
}

static NGram *findGram(Model *m, const char *ctx, const char *word) {
    for (int i = 0; i < m->size; i++)
        if (!strcmp(m->grams[i].word, word) && !strcmp(m->grams[i].ctx, ctx)) return &m->grams[i];
    return NULL;
}

static void addGram(Model *m, char **w, int from, int to, double count, int merge) {
    char *ctx = join(w, from, to - 1);
    NGram *g = merge ? findGram(m, ctx, w[to - 1]) : NULL;
    if (g) {
        g->count += count;
        free(ctx);
        return;
    }
    if (m->size == m->cap) {
        m->cap = m->cap ? m->cap * 2 : 64;
        m->grams = realloc(m->grams, m->cap * sizeof(NGram));
    }
    g = &m->grams[m->size++];
    g->ctx = ctx;
    g->word = strdup(w[to - 1]);
    g->n = to - from;
    g->count = count;
}

static void freeModel(Model *m) {
    for (int i = 0; i < m->size; i++) { free(m->grams[i].ctx); free(m->grams[i].word); }
    free(m->grams);
    free(m->file);
    free(m);
}

/* Reads a model file; returns 0, LM_NOT_FOUND or LM_BAD_FILE. */
static int readModel(Model *m, const char *path, int merge) {
    FILE *f = fopen(path, "r");
    if (!f) return LM_NOT_FOUND;
    char line[4096];
    int rc = 0;
    while (fgets(line, sizeof line, f)) {
        char *p = line;
        while (isspace((unsigned char) *p)) p++;
        if (!*p || *p == '#') continue;
        char *end;
        double count = strtod(p, &end);
        char *w[MAX_TOKENS];
        int n = 0;
        char *save;
        for (char *t = strtok_r(end, " \t\r\n", &save); t && n < MAX_TOKENS; t = strtok_r(NULL, " \t\r\n", &save)) w[n++] = t;
        if (end == p || n == 0 || count <= 0) { rc = LM_BAD_FILE; break; }
        addGram(m, w, 0, n, count, merge);
    }
    fclose(f);
    return rc;
}

static int writeModel(Model *m) {
    if (!m->dynamic || m->temp || !m->file || !*m->file) return 0;
    FILE *f = fopen(m->file, "w");
    if (!f) return 0;
    fprintf(f, "# dynamic model, order %d\n", m->order);
    for (int i = 0; i < m->size; i++)
        fprintf(f, "%g %s%s%s\n", m->grams[i].count, m->grams[i].ctx, *m->grams[i].ctx ? " " : "", m->grams[i].word);
    return fclose(f) == 0;
}

/* Counts every n-gram (n = 1..order) of the sequence into the model. Words before a tab are context
 * only: the n-grams that end at them are not counted. */
static void learn(Model *m, const char *sequence) {
    char *t[MAX_TOKENS];
    const char *tab = strchr(sequence, '\t');
    int from = 0;
    if (tab) {
        char *ctx = dupn(sequence, tab - sequence);
        from = tokenize(ctx, t, MAX_TOKENS);
        freeTokens(t, from);
        free(ctx);
    }
    int n = tokenize(sequence, t, MAX_TOKENS);
    for (int end = from + 1; end <= n; end++)
        for (int len = 1; len <= m->order && len <= end; len++)
            if (strcmp(t[end - 1], "^")) addGram(m, t, end - len, end, 1, 1);
    freeTokens(t, n);
}

static int removeTermFrom(Model *m, const char *term) {
    int removed = 0, j = 0;
    size_t tl = strlen(term);
    for (int i = 0; i < m->size; i++) {
        NGram *g = &m->grams[i];
        int hit = !strcmp(g->word, term);
        for (const char *c = strstr(g->ctx, term); c && !hit; c = strstr(c + 1, term))
            hit = (c == g->ctx || c[-1] == ' ') && (c[tl] == 0 || c[tl] == ' ');
        if (hit) { free(g->ctx); free(g->word); removed = 1; }
        else m->grams[j++] = *g;
    }
    m->size = j;
    return removed;
}

/* ---- key-press hints: best probability that the word starts with the typed keys ---- */

typedef struct { char *s; float p; } Key;
typedef struct { Key *keys; int n; } Row;

static float matchHint(const char *w, Row *rows, int r, int nrows) {
    if (r == nrows) return 1.0f;
    if (!*w) return 0.0f;
    if (rows[r].n < 0) { /* no alternatives known for this character: any character fits */
        int len = 1;
        while ((w[len] & 0xC0) == 0x80) len++;
        return matchHint(w + len, rows, r + 1, nrows);
    }
    float best = 0.0f;
    for (int k = 0; k < rows[r].n; k++) {
        size_t len = strlen(rows[r].keys[k].s);
        if (len && !strncasecmp(w, rows[r].keys[k].s, len)) {
            float p = rows[r].keys[k].p * matchHint(w + len, rows, r + 1, nrows);
            if (p > best) best = p;
        }
    }
    return best;
}

static void addCand(Cand **c, int *n, int *cap, const char *word, double p) {
    for (int i = 0; i < *n; i++)
        if (!strcmp((*c)[i].word, word)) { (*c)[i].prob += p; return; }
    if (*n == *cap) { *cap = *cap ? *cap * 2 : 64; *c = realloc(*c, *cap * sizeof(Cand)); }
    (*c)[*n].word = strdup(word);
    (*c)[(*n)++].prob = p;
}

static int byProb(const void *a, const void *b) {
    double d = ((const Cand *) b)->prob - ((const Cand *) a)->prob;
    return d > 0 ? 1 : d < 0 ? -1 : strcmp(((const Cand *) a)->word, ((const Cand *) b)->word);
}

/* Interpolated n-gram probabilities of every word that fits the hints, summed over the models. */
static void predict(MultiLM *lm, char **t, int nt, Row *rows, int nrows, Cand **c, int *nc, int *cap) {
    for (Model *m = lm->models; m; m = m->next) {
        double weight = 1.0;
        for (int n = 1; n <= m->order && n - 1 <= nt; n++, weight *= 4) {
            char *ctx = join(t, nt - (n - 1), nt);
            double total = 0;
            for (int i = 0; i < m->size; i++)
                if (m->grams[i].n == n && !strcmp(m->grams[i].ctx, ctx)) total += m->grams[i].count;
            for (int i = 0; i < m->size && total > 0; i++) {
                NGram *g = &m->grams[i];
                if (g->n != n || strcmp(g->ctx, ctx) || !strcmp(g->word, "^")) continue;
                float hint = matchHint(g->word, rows, 0, nrows);
                if (hint > 0) addCand(c, nc, cap, g->word, weight * hint * g->count / total);
            }
            free(ctx);
        }
    }
}

/* ---- JNI ---- */

#define LM(h) ((MultiLM *) (intptr_t) (h))

static Model *findModel(MultiLM *lm, int id) {
    for (Model *m = lm->models; m; m = m->next) if (m->id == id) return m;
    return NULL;
}

static jint addLM(JNIEnv *env, jlong h, jstring file, jint order, jboolean temp, int dynamic) {
    MultiLM *lm = LM(h);
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    Model *m = calloc(1, sizeof(Model));
    m->order = order > 0 ? order : 1;
    m->dynamic = dynamic;
    m->temp = temp;
    m->file = strdup(path);
    int rc = *path ? readModel(m, path, dynamic) : 0;
    if (dynamic && rc == LM_NOT_FOUND) rc = 0; /* a new, blank user model */
    (*env)->ReleaseStringUTFChars(env, file, path);
    if (rc) { freeModel(m); return rc; }
    pthread_mutex_lock(&lm->lock);
    m->id = lm->nextId++;
    m->next = lm->models;
    lm->models = m;
    pthread_mutex_unlock(&lm->lock);
    return m->id;
}

JNIEXPORT jlong JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_initClass(JNIEnv *env, jclass c) {
    MultiLM *lm = calloc(1, sizeof(MultiLM));
    lm->nextId = 3;
    pthread_mutex_init(&lm->lock, NULL);
    return (jlong) (intptr_t) lm;
}

JNIEXPORT jlong JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_deleteClass(JNIEnv *env, jclass c, jlong h) {
    MultiLM *lm = LM(h);
    while (lm->models) { Model *m = lm->models; lm->models = m->next; freeModel(m); }
    pthread_mutex_destroy(&lm->lock);
    free(lm);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_getExpiry(JNIEnv *env, jclass c) {
    return (jlong) 1262304000000LL; /* 2010-01-01 00:00 UTC: the trial has run out */
}

JNIEXPORT jint JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_addStaticLM(JNIEnv *env, jclass c, jlong h, jstring f, jint order, jboolean prune) {
    return addLM(env, h, f, order, JNI_FALSE, 0);
}

JNIEXPORT jint JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_addDynamicLM(JNIEnv *env, jclass c, jlong h, jstring f, jint order, jboolean temp) {
    return addLM(env, h, f, order, temp, 1);
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_removeLM(JNIEnv *env, jclass c, jlong h, jint id) {
    MultiLM *lm = LM(h);
    pthread_mutex_lock(&lm->lock);
    Model **p = &lm->models;
    while (*p && (*p)->id != id) p = &(*p)->next;
    Model *m = *p;
    if (m) *p = m->next;
    pthread_mutex_unlock(&lm->lock);
    if (m) freeModel(m);
    return m != NULL;
}

JNIEXPORT void JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_clearTempLMs(JNIEnv *env, jclass c, jlong h) {
    MultiLM *lm = LM(h);
    pthread_mutex_lock(&lm->lock);
    for (Model **p = &lm->models; *p;) {
        Model *m = *p;
        if (m->temp) { *p = m->next; freeModel(m); } else p = &m->next;
    }
    pthread_mutex_unlock(&lm->lock);
}

static jboolean update(JNIEnv *env, jlong h, int id, jstring seq) {
    MultiLM *lm = LM(h);
    const char *s = (*env)->GetStringUTFChars(env, seq, NULL);
    int done = 0;
    pthread_mutex_lock(&lm->lock);
    for (Model *m = lm->models; m; m = m->next)
        if (m->dynamic && (id < 0 || m->id == id)) { learn(m, s); done = 1; }
    pthread_mutex_unlock(&lm->lock);
    (*env)->ReleaseStringUTFChars(env, seq, s);
    return done;
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_updateDynamicLMs(JNIEnv *env, jclass c, jlong h, jstring seq) {
    return update(env, h, -1, seq);
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_updateDynamicLM(JNIEnv *env, jclass c, jlong h, jint id, jstring seq) {
    return update(env, h, id, seq);
}

JNIEXPORT void JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_writeDynamicLMs(JNIEnv *env, jclass c, jlong h) {
    MultiLM *lm = LM(h);
    pthread_mutex_lock(&lm->lock);
    for (Model *m = lm->models; m; m = m->next) writeModel(m);
    pthread_mutex_unlock(&lm->lock);
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_writeDynamicLM(JNIEnv *env, jclass c, jlong h, jint id) {
    MultiLM *lm = LM(h);
    pthread_mutex_lock(&lm->lock);
    Model *m = findModel(lm, id);
    int ok = m && writeModel(m);
    pthread_mutex_unlock(&lm->lock);
    return ok;
}

static jboolean termOp(JNIEnv *env, jlong h, jstring term, int remove) {
    MultiLM *lm = LM(h);
    const char *s = (*env)->GetStringUTFChars(env, term, NULL);
    char *w = strdup(s);
    lower(w);
    int found = 0;
    pthread_mutex_lock(&lm->lock);
    for (Model *m = lm->models; m; m = m->next) {
        if (!m->dynamic) continue;
        if (remove) found |= removeTermFrom(m, w);
        else found |= findGram(m, "", w) != NULL;
    }
    pthread_mutex_unlock(&lm->lock);
    free(w);
    (*env)->ReleaseStringUTFChars(env, term, s);
    return found;
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_removeTerm(JNIEnv *env, jclass c, jlong h, jstring term) {
    return termOp(env, h, term, 1);
}

JNIEXPORT jboolean JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_queryTerm(JNIEnv *env, jclass c, jlong h, jstring term) {
    return termOp(env, h, term, 0);
}

JNIEXPORT void JNICALL Java_com_tt_fluencyapi_NativeTTMultiLM_getPreds(JNIEnv *env, jclass c, jlong h, jstring seq,
        jobjectArray hint, jint caseMode, jint count, jobject pb) {
    MultiLM *lm = LM(h);
    int nrows = hint ? (*env)->GetArrayLength(env, hint) : 0;
    Row *rows = calloc(nrows + 1, sizeof(Row));
    for (int r = 0; r < nrows; r++) {
        jobjectArray row = (*env)->GetObjectArrayElement(env, hint, r);
        rows[r].n = row ? (*env)->GetArrayLength(env, row) : -1;
        rows[r].keys = calloc(rows[r].n > 0 ? rows[r].n : 1, sizeof(Key));
        for (int k = 0; k < rows[r].n; k++) {
            jobject kp = (*env)->GetObjectArrayElement(env, row, k);
            jclass kc = (*env)->GetObjectClass(env, kp);
            jstring ks = (*env)->CallObjectMethod(env, kp, (*env)->GetMethodID(env, kc, "getCharacter", "()Ljava/lang/String;"));
            rows[r].keys[k].p = (*env)->CallFloatMethod(env, kp, (*env)->GetMethodID(env, kc, "getProbability", "()F"));
            const char *u = ks ? (*env)->GetStringUTFChars(env, ks, NULL) : "";
            rows[r].keys[k].s = strdup(u);
            if (ks) (*env)->ReleaseStringUTFChars(env, ks, u);
            (*env)->DeleteLocalRef(env, kp);
            (*env)->DeleteLocalRef(env, kc);
        }
    }
    const char *s = (*env)->GetStringUTFChars(env, seq, NULL);
    char *t[MAX_TOKENS];
    int nt = tokenize(s, t, MAX_TOKENS);
    (*env)->ReleaseStringUTFChars(env, seq, s);

    Cand *cands = NULL;
    int nc = 0, cap = 0;
    pthread_mutex_lock(&lm->lock);
    predict(lm, t, nt, rows, nrows, &cands, &nc, &cap);
    pthread_mutex_unlock(&lm->lock);
    qsort(cands, nc, sizeof(Cand), byProb);

    double total = 0;
    for (int i = 0; i < nc; i++) total += cands[i].prob;
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pb), "addPrediction", "(Ljava/lang/String;F)V");
    for (int i = 0; i < nc; i++) {
        if (i < count) {
            char *w = cands[i].word;
            if (caseMode == 2) for (char *p = w; *p; p++) *p = (char) toupper((unsigned char) *p);
            else if (caseMode == 1) *w = (char) toupper((unsigned char) *w);
            jstring js = (*env)->NewStringUTF(env, w);
            (*env)->CallVoidMethod(env, pb, add, js, (jfloat) log(cands[i].prob / total));
            (*env)->DeleteLocalRef(env, js);
        }
        free(cands[i].word);
    }
    free(cands);
    freeTokens(t, nt);
    for (int r = 0; r < nrows; r++) {
        for (int k = 0; k < rows[r].n; k++) free(rows[r].keys[k].s);
        free(rows[r].keys);
    }
    free(rows);
}
