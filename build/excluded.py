#!/usr/bin/env python3
"""Finds the files under src/main/java and stubs/ that compile together and writes the others,
each with the first error that keeps it out, to build/excluded.txt (or to the path given).
Needs one `mvn -q generate-sources` first. Safe beside other builds: works in a temporary folder."""
import collections, os, re, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
out_path = sys.argv[1] if len(sys.argv) > 1 else 'build/excluded.txt'
tmp = tempfile.mkdtemp()
subprocess.run(['bash', 'build/prepare.sh', base, base + '/target'], check=True,
               env=dict(os.environ, R_DIR=tmp + '/r', AP_FILE=tmp + '/res.ap_'))
sources = sorted(os.path.join(d, f) for root in ('src/main/java', 'stubs')
                 for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))
generated = [os.path.join(d, f) for d, _, fs in os.walk(tmp + '/r') for f in fs]
classpath = 'target/classes-libs:' + open('target/classpath.txt').read().strip()


def errors(files):
    with open(tmp + '/files', 'w') as f:
        f.write('\n'.join(files + generated))
    log = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '11', '-target', '11',
                          '-Xmaxerrs', '100000', '-proc:none', '-implicit:none', '-d', tmp + '/out',
                          '-cp', classpath, '@' + tmp + '/files'], capture_output=True, text=True).stderr
    found = collections.OrderedDict()
    lines = log.split('\n')
    for i, line in enumerate(lines):
        m = re.match(r'^(\S+?\.java):\d+: error: (.*)', line)
        if not m:
            continue
        symbol = next((s.group(1) for s in (re.match(r'\s+symbol:\s+(.*)', l) for l in lines[i + 1:i + 5]) if s), '')
        found.setdefault(m.group(1), (m.group(2) + (': ' + symbol if symbol else '')).strip())
    return found


included, excluded = list(sources), {}
while True:
    bad = errors(included)
    bad = {f: why for f, why in bad.items() if f in included}
    if not bad:
        break
    excluded.update(bad)
    included = [f for f in included if f not in bad]
with open(out_path, 'w') as f:
    f.write('# Files left out of the build, each with the first error that keeps it out (build/excluded.py writes it).\n')
    for path in sorted(excluded):
        f.write('%s  # %s\n' % (re.sub(r'^(src/main/java|stubs)/', '', path), excluded[path]))
print('compiles: %d, excluded: %d' % (len(included), len(excluded)))
