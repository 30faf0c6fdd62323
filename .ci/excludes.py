#!/usr/bin/env python3
"""Developer tool for the pom's list of files left out of the build.

  python3 .ci/excludes.py errors [PREFIX]   compile every chosen file at once (nothing left out) and
                                            print the errors of the files whose path contains PREFIX
  python3 .ci/excludes.py pom               recompute the files that do not compile yet (a fixpoint:
                                            a file fails, its users fail...) and rewrite that part of pom.xml

One copy of each path is chosen: 002's, else 001's, else 003's; the split pieces (X.N.java) stay out.
Needs target/classpath.txt: mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TREES = {t: os.path.join(ROOT, t + '_torvavel/src/main/java') for t in ('001', '002', '003')}
TREES['stubs'] = os.path.join(ROOT, 'stubs/src/main/java')
TARGET = os.path.join(ROOT, 'target')
NOTYET = 'not compiling yet'


def chosen():
    files = {}
    for t in ('stubs', '003', '001', '002'):
        for d, _, names in os.walk(TREES[t]):
            for n in names:
                if n.endswith('.java') and not re.search(r'\.\d+\.java$', n):
                    files[os.path.relpath(os.path.join(d, n), TREES[t])] = t
    return files


def javac(paths):
    cp = open(os.path.join(TARGET, 'classpath.txt')).read().strip()
    tmp = tempfile.mkdtemp(prefix='vtp-excludes-')
    out = os.path.join(tmp, 'classes')
    lst = os.path.join(tmp, 'srcs.txt')
    with open(lst, 'w') as f:
        f.write('\n'.join(paths))
    r = subprocess.run(['javac', '--release', '8', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                        '-proc:none', '-implicit:none', '-sourcepath', os.path.join(TARGET, 'none'),
                        '-cp', cp, '-d', out, '@' + lst], capture_output=True, text=True)
    shutil.rmtree(tmp, ignore_errors=True)
    return r.stderr


def bad_files(stderr):
    bad = set()
    for e in re.findall(r'^(\S+?\.java):\d+: error', stderr, re.M):
        for t, d in TREES.items():
            if e.startswith(d + '/'):
                bad.add((t, e[len(d) + 1:]))
    return bad


def main():
    mode = sys.argv[1] if len(sys.argv) > 1 else 'errors'
    files = chosen()
    paths = lambda excl: [os.path.join(TREES[t], p) for p, t in sorted(files.items()) if (t, p) not in excl]
    if mode == 'errors':
        prefix = sys.argv[2] if len(sys.argv) > 2 else ''
        err = javac(paths(set()))
        blocks = re.split(r'(?m)^(?=\S+?\.java:\d+: error)', err)
        shown = [b for b in blocks if re.match(r'\S+\.java:\d+: error', b) and prefix in b.split(':')[0]]
        sys.stdout.write(''.join(shown))
        print('%d errors in %d files' % (len(shown), len(bad_files(''.join(shown)))))
        return
    excl = set()
    while True:
        bad = bad_files(javac(paths(excl)))
        if not bad:
            break
        excl |= bad
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    pom = re.sub(r'\n *<exclude>[^<]*</exclude> <!-- %s -->' % NOTYET, '', pom)
    for t in ('001', '002', '003'):
        lines = ''.join('\n                <exclude>%s</exclude> <!-- %s -->' % (p, NOTYET)
                        for tt, p in sorted(excl) if tt == t)
        pom = pom.replace('<directory>%s_torvavel/src/main/java</directory><excludes>' % t,
                          '<directory>%s_torvavel/src/main/java</directory><excludes>' % t + lines, 1)
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom)
    print('%d files compiled, %d left out as %s' % (len(files) - len(excl), len(excl), NOTYET))


if __name__ == '__main__':
    main()
