/*
 * Stand-in for the voice engine library libHDACEngine (a device: not available here).
 * It keeps the engine's state only: the parameters and profile set, whether a channel is
 * joined, its call id and when it was joined. No audio is captured, sent or played.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_PARAMS 64

static char *params[MAX_PARAMS];
static int nparams;
static char *profile;
static char call_id[128];
static int joined;
static time_t joined_at;

static char *dup(const char *s) {
    char *d = malloc(strlen(s) + 1);
    strcpy(d, s);
    return d;
}

/* Keeps a parameter document; the newest of one key wins on reading. */
int hd_set_parameters(const char *json) {
    if (nparams == MAX_PARAMS) {
        free(params[0]);
        memmove(params, params + 1, sizeof(char *) * (MAX_PARAMS - 1));
        nparams--;
    }
    params[nparams++] = dup(json);
    return 0;
}

/* The newest parameter document naming the key, or NULL. */
const char *hd_get_parameters(const char *key) {
    char quoted[256];
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    for (int i = nparams - 1; i >= 0; i--) {
        if (strstr(params[i], quoted)) {
            return params[i];
        }
    }
    return NULL;
}

int hd_set_profile(const char *json) {
    free(profile);
    profile = dup(json);
    return 0;
}

const char *hd_get_profile(void) {
    return profile ? profile : "{}";
}

/* Joins a channel; returns 1 on the first join, 0 on a rejoin of the joined channel. */
int hd_join(const char *channel, int uid) {
    int first = !joined;
    if (first) {
        joined = 1;
        joined_at = time(NULL);
        snprintf(call_id, sizeof call_id, "%s-%d-%ld", channel, uid, (long) joined_at);
    }
    return first;
}

/* Leaves the channel; returns the seconds it was joined, or -1 when none was. */
int hd_leave(void) {
    if (!joined) {
        return -1;
    }
    joined = 0;
    return (int) (time(NULL) - joined_at);
}

const char *hd_call_id(void) {
    return call_id;
}
