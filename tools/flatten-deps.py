#!/usr/bin/env python3
"""One-time helper (not part of the build): turn a list of direct Android deps
(g:a:v, one per line) into a flat, fully pinned <dependency> list for pom.xml.

Why: Gradle-made POMs often name AAR dependencies without <type>aar</type>, so
Maven looks for a .jar that does not exist; they also use exact ranges like
[2.6.1] that make Maven's resolver fail on conflicts. This script lets Maven
*collect* the graph (POMs only, no artifact files), picks the highest version
of each g:a (Gradle's rule, not Maven's nearest-wins), iterates until stable,
reads each POM's <packaging> to decide aar vs jar, and prints every node as a
direct dependency with a wildcard exclusion, so Maven never follows a POM's
own (mistyped) dependency list.

usage: flatten-deps.py seeds.txt > flat-deps.xml   (needs mvn on PATH)
"""
import os, re, subprocess, sys, tempfile
from functools import cmp_to_key

M2 = os.path.expanduser('~/.m2/repository')
DEP_PLUGIN = 'org.apache.maven.plugins:maven-dependency-plugin:3.11.0'

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((2, int(p), ''))
        else:
            q = p.lower()
            rank = {'alpha': 0, 'a': 0, 'beta': 0, 'b': 0, 'rc': 0, 'cr': 0, 'dev': 0, 'snapshot': 0}.get(re.sub(r'\d+', '', q), 1)
            out.append((rank, 0, q))
    return out

def packaging(g, a, v):
    pom = os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.pom')
    try: txt = open(pom, encoding='utf-8', errors='replace').read()
    except OSError: return 'jar?'
    txt = re.sub(r'<parent>.*?</parent>', '', txt, flags=re.S)
    txt = re.sub(r'<dependencies>.*', '', txt, flags=re.S)
    m = re.search(r'<packaging>\s*([^<\s]+)\s*</packaging>', txt)
    return m.group(1) if m else 'jar'

def dep_xml(g, a, v, t=None, extra=''):
    ty = f'<type>{t}</type>' if t and t != 'jar' else ''
    return f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{extra}</dependency>'

def run_tree(seeds, pins):
    mgmt = '\n'.join(dep_xml(g, a, v, t) for (g, a), v in sorted(pins.items()) for t in ('jar', 'aar'))
    deps = '\n'.join(dep_xml(g, a, v, packaging(g, a, v) if packaging(g, a, v) != 'jar?' else 'aar') for g, a, v in seeds)
    pom = f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>flatten</artifactId><version>1</version>
<dependencyManagement><dependencies>{mgmt}</dependencies></dependencyManagement>
<dependencies>{deps}</dependencies></project>'''
    d = tempfile.mkdtemp()
    open(os.path.join(d, 'pom.xml'), 'w').write(pom)
    out = os.path.join(d, 'tree.txt')
    r = subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), f'{DEP_PLUGIN}:tree', '-Dverbose', f'-DoutputFile={out}'],
                       capture_output=True, text=True)
    if r.returncode != 0:
        msg = r.stdout + r.stderr
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', msg)
        if not m:
            sys.stderr.write(msg[-3000:]); sys.exit(1)
        # exact ranges such as [2.6.1,2.6.1] clash: pin that g:a to the highest version named
        ends = [c.split(' -> ')[-1] for c in re.split(r', (?=[A-Za-z])', m.group(1))]
        by = {}
        for e in ends:
            f = e.split(':')
            by.setdefault((f[0], f[1]), set()).update(re.findall(r'[0-9][A-Za-z0-9.\-]*', f[-1]))
        ga, vs = max(by.items(), key=lambda kv: len(kv[1]))
        best = max(vs, key=cmp_to_key(lambda x, y: (vkey(x) > vkey(y)) - (vkey(x) < vkey(y))))
        sys.stderr.write(f'pinning {ga[0]}:{ga[1]} to {best} (range conflict)\n')
        pins[ga] = best
        return run_tree(seeds, pins)
    nodes = {}
    for line in open(out).read().splitlines()[1:]:
        m = re.search(r'([A-Za-z0-9_.\-]+(?::[A-Za-z0-9_.\-\[\],()]+){4,5})', line)
        if not m: continue
        f = m.group(1).split(':')
        g, a, t = f[0], f[1], f[2]
        v = f[-2]
        if 'omitted for conflict with' in line:   # also remember the loser's version
            pass
        nodes.setdefault((g, a), set()).add(v)
        m2 = re.search(r'version managed from ([^;)\s]+)', line)
        if m2: nodes[(g, a)].update(re.findall(r'[0-9][A-Za-z0-9.\-]*', m2.group(1)))
    return nodes

ALIGN = [('androidx.lifecycle', 'lifecycle-'), ('androidx.room', 'room-'), ('androidx.emoji2', 'emoji2'),
         ('androidx.work', 'work-'), ('androidx.navigation', 'navigation-'), ('androidx.camera', 'camera-'),
         ('org.jetbrains.kotlin', 'kotlin-stdlib'), ('org.jetbrains.kotlinx', 'kotlinx-coroutines-')]

def main():
    words = [l for l in open(sys.argv[1]).read().split() if l and not l.startswith('#')]
    drop = {tuple(l[1:].split(':')) for l in words if l.startswith('-')}   # -g:a = not served, left out
    seeds = [tuple(l.split(':')) for l in words if not l.startswith('-')]
    pins = {(g, a): v for g, a, v in seeds}
    warn = set()
    for g, a, v in seeds:
        if packaging(g, a, v) == 'jar?':
            subprocess.run(['mvn', '-q', '-B', f'{DEP_PLUGIN}:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'], capture_output=True)
        if packaging(g, a, v) == 'jar?':
            sys.stderr.write(f'Could not find artifact {g}:{a}:pom:{v} (not served here)\n'); sys.exit(2)
    for _ in range(6):
        nodes = run_tree(seeds, pins)
        new = dict(pins)
        for ga, vs in nodes.items():
            best = max(vs | ({pins[ga]} if ga in pins else set()), key=cmp_to_key(lambda x, y: (vkey(x) > vkey(y)) - (vkey(x) < vkey(y))))
            if ga in {(g, a) for g, a, _ in seeds}:   # direct deps keep the asked version
                if best != pins[ga]: warn.add(f'<!-- note: {ga[0]}:{ga[1]} kept at {pins[ga]}, graph asks up to {best} -->')
                best = pins[ga]
            new[ga] = best
        # Gradle aligns these families through module-metadata constraints; Maven cannot see those
        for g0, pre in ALIGN:
            fam = [ga for ga in new if ga[0] == g0 and ga[1].startswith(pre)]
            if fam:
                top = max((new[ga] for ga in fam), key=cmp_to_key(lambda x, y: (vkey(x) > vkey(y)) - (vkey(x) < vkey(y))))
                for ga in fam: new[ga] = top
        if new == pins: break
        pins = new
    excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    for w in sorted(warn): print(w)
    print('<!-- generated by tools/flatten-deps.py: every node of the graph, highest version, no transitive walk -->')
    for (g, a), v in sorted(pins.items()):
        if (g, a) in drop: continue
        p = packaging(g, a, v)
        if p == 'jar?':
            sys.stderr.write(f'Could not find artifact {g}:{a}:pom:{v} deeper in the graph (not served here): '
                             f'add a served version of it (or of its family) to the seeds\n'); sys.exit(3)
        if p == 'pom':
            print(f'<!-- {g}:{a}:{v} has packaging pom (umbrella/BOM): skipped, its children are listed -->'); continue
        t = 'aar' if p == 'aar' else 'jar'
        print(dep_xml(g, a, v, t, excl))

main()
