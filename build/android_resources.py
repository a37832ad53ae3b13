#!/usr/bin/env python3
"""Build step run by Maven before compiling: puts the AARs' classes on the class path, links the
app's resources with theirs through Debian's aapt (v1) and writes an R class for each library.

usage: android_resources.py <project dir> <build dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

project, target, framework = sys.argv[1:4]
aar_dir = os.path.join(target, 'aar')
gen_dir = os.path.join(target, 'generated-sources', 'r')


def extract(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_res(os.path.join(out, 'res'))
    os.makedirs(classes_dir, exist_ok=True)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    return out


def fix_res(res):
    """Rewrites the aapt2-only syntax of library resources into what aapt v1 reads."""
    for path in glob.glob(os.path.join(res, 'navigation', '*.xml')):  # no such type in aapt v1
        os.makedirs(os.path.join(res, 'xml'), exist_ok=True)
        os.rename(path, os.path.join(res, 'xml', os.path.basename(path)))
    shutil.rmtree(os.path.join(res, 'navigation'), ignore_errors=True)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = text.replace('@navigation/', '@xml/')
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
        new = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
        if not os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def package_of(manifest):
    with open(manifest, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def read_app_r(path):
    """(type, name) -> value text, from the R.java aapt wrote."""
    values, kind = {}, None
    with open(path, encoding='utf-8') as f:
        text = f.read()
    for m in re.finditer(r'public static final class (\w+) \{|public static final int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|[^;]+);', text):
        if m.group(1):
            kind = m.group(1)
        else:
            values[(kind, m.group(3))] = ' '.join(m.group(4).split())
    return values


def write_library_r(libraries, app_r):
    """One R class per library package, with the ids aapt gave (library code reads them at run time)."""
    entries = {}
    for out in libraries:
        rtxt, manifest = os.path.join(out, 'R.txt'), os.path.join(out, 'AndroidManifest.xml')
        if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
            continue
        package = package_of(manifest)
        if package == 'com.ds.bettero':
            continue
        types = entries.setdefault(package, {})
        with open(rtxt, encoding='utf-8') as f:
            for line in f:
                parts = line.split(None, 3)
                if len(parts) >= 3 and (parts[1], parts[2]) in app_r:
                    types.setdefault(parts[1], {})[parts[2]] = parts[0]
    for package, types in entries.items():
        folder = os.path.join(gen_dir, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        lines = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(types):
            lines.append('  public static final class %s {' % kind)
            for name, jtype in sorted(types[kind].items()):
                lines.append('    public static final %s %s = %s;' % (jtype, name, app_r[(kind, name)]))
            lines.append('  }')
        lines.append('}')
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines) + '\n')


def main():
    main_libs = [extract(a, os.path.join(target, 'classes'))
                 for a in sorted(glob.glob(os.path.join(target, 'aar-files', 'main', '*.aar')))]
    main_names = set(os.listdir(os.path.join(target, 'aar-files', 'main')))
    for a in sorted(glob.glob(os.path.join(target, 'aar-files', 'test', '*.aar'))):
        if os.path.basename(a) not in main_names:
            extract(a, os.path.join(target, 'test-classes'))
    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
               '-S', os.path.join(project, 'src', 'main', 'res')]
    for out in main_libs:
        if os.path.isdir(os.path.join(out, 'res')):
            command += ['-S', os.path.join(out, 'res')]
    command += ['-A', os.path.join(project, 'src', 'main', 'assets'), '-I', framework,
                '-J', gen_dir, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(command, check=True)
    write_library_r(main_libs, read_app_r(os.path.join(gen_dir, 'com', 'ds', 'bettero', 'R.java')))


main()
